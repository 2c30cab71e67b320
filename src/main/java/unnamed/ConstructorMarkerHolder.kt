package unnamed

import kotlin.jvm.internal.DefaultConstructorMarker

// Takes the marker passed to synthetic default-argument constructors and keeps nothing.
class ConstructorMarkerHolder(marker: DefaultConstructorMarker?)
