package unnamed;

/** Companion object of {@link ConsentJsLink}; it holds no members. */
public final class ConsentJsLinkCompanion {
}
