package unnamed;

import kotlin.reflect.KDeclarationContainer;

/**
 * Adds access to the backing Java class on top of KDeclarationContainer.
 */
public interface ClassProvider extends KDeclarationContainer {
    /**
     * Returns the Java class of this container.
     */
    public Class<?> getJavaClass();
}
