// Stand-in for androidx.compose.runtime.internal.StabilityInferred (Jetpack Compose compiler marker; not on Maven Central).
// Only the member its users set.
package androidx.compose.runtime.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface StabilityInferred {
    int parameters();
}
