/*
 * Pairs a required non-null name with a list of elements, which is stored as passed.
 */
package unnamed;

import java.util.ArrayList;

public final class NamedList {
    public final String name;
    public final ArrayList elements;

    public NamedList(String name, ArrayList elements) {
        name.getClass();
        this.name = name;
        this.elements = elements;
    }
}
