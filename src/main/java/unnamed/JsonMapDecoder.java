/*
 * Decodes a JSON object as a map by walking its entries as alternating key and value elements. The
 * constructor takes a snapshot of the key list once. decodeElementIndex then moves position
 * through 0 to 2n-1, and elementName maps an index to key i/2. currentElement returns the key as a
 * primitive on even positions and the stored value on odd ones.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlinx.serialization.descriptors.SerialDescriptor;

public final class JsonMapDecoder extends JsonTreeDecoder {
    public final kotlinx.serialization.json.c jsonObject;
    public final List<String> keys;
    public final int keyCount;
    public int position;

    public JsonMapDecoder(JsonDecoderContext json, kotlinx.serialization.json.c jsonObject) {
        super(json, jsonObject, null, 12);
        this.jsonObject = jsonObject;
        List<String> keyList = CollectionsKt.Y(jsonObject.a.keySet());
        this.keys = keyList;
        // Twice the key count because each entry yields two elements. For example, keys a and b
        // give keyCount 4 and indices 0 to 3.
        this.keyCount = keyList.size() * 2;
        // Starts at -1 so that the first decodeElementIndex call returns 0.
        this.position = -1;
    }

    @Override // unnamed.JsonTreeDecoder
    public final String elementName(SerialDescriptor desc, int i) {
        // Index 3 maps to key 1, the same key as index 2, so a key and its value share one tag.
        return this.keys.get(i / 2);
    }

    @Override // unnamed.JsonTreeDecoder
    public final kotlinx.serialization.json.b getRootElement() {
        return this.jsonObject;
    }

    @Override // unnamed.JsonTreeDecoder
    public final kotlinx.serialization.json.c getCurrentObject() {
        return this.jsonObject;
    }

    @Override
    public final void endStructure(SerialDescriptor descriptor) {
        // Nothing is left to check once the map has been read.
    }

    /**
     * Reads position rather than the index behind the tag, so each call must follow the matching
     * decodeElementIndex.
     */
    @Override // unnamed.JsonTreeDecoder
    public final kotlinx.serialization.json.b currentElement(String tag) {
        // Even positions decode the key itself, odd positions the value stored under it.
        return this.position % 2 == 0 ? JsonElementBuilders.primitive(tag) : (kotlinx.serialization.json.b) MapAccess.getValue(tag, this.jsonObject);
    }

    @Override
    public final int decodeElementIndex(SerialDescriptor descriptor) {
        int i = this.position;
        // With keyCount 4, positions -1, 0, 1 and 2 advance to 0, 1, 2 and 3. At position 3 the
        // call returns -1, the decode-done signal, and position stays put.
        if (i < this.keyCount - 1) {
            int i5 = i + 1;
            this.position = i5;
            return i5;
        }
        return -1;
    }
}
