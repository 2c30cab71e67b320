/*
 * Holds header, content and footer strings in final fields. The list constructor passes the list
 * to CollectionsKt.I with a "\n\n" separator and TextTransforms.JOIN_TRANSFORM, then stores what
 * that returns as the footer.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class TextBundle extends CommonBase
{
    public final String content;
    public final String footer;
    public final String header;
    
    public TextBundle(final String s, final String s2, final List list) {
        this(s, s2, CollectionsKt.I((Iterable)list, (CharSequence)"\n\n", null, null, TextTransforms.JOIN_TRANSFORM, 30));
    }
    
    public TextBundle(final String header, final String content, final String footer) {
        super();
        this.header = header;
        this.content = content;
        this.footer = footer;
    }
}
