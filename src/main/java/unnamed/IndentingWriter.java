/*
 * Pretty-printing writer that tracks nesting depth: indent raises the level, outdent lowers it,
 * and every emitted newline is followed by the configured indent string once per level. Because
 * indent sets writingFirst, the next newLineIfNeeded only clears the flag and writes no break;
 * later calls emit one.
 */
package unnamed;

public final class IndentingWriter extends TextComposer
{
    public final JsonDecoderContext options;
    public int indentLevel;
    
    public IndentingWriter(final TextSink sink, final JsonDecoderContext options) {
        super(sink);
        this.options = options;
    }
    
    @Override
    public final void emitNewLine() {
        super.writingFirst = false;
        ((TextSink)super.sink).write("\n");
        // With indentLevel 2 and an indent of four spaces, the newline is followed by eight
        // spaces; a level of zero or below prints nothing.
        for (int indentLevel = this.indentLevel, i = 0; i < indentLevel; ++i) {
            this.print(this.options.configuration.prettyPrintIndent);
        }
    }
    
    @Override
    public final void indent() {
        super.writingFirst = true;
        ++this.indentLevel;
    }
    
    @Override
    public final void newLineIfNeeded() {
        if (super.writingFirst) {
            super.writingFirst = false;
        }
        else {
            this.emitNewLine();
        }
    }
    
    @Override
    public final void outdent() {
        --this.indentLevel;
    }
    
    @Override
    public final void space() {
        this.printChar(' ');
    }
}
