/*
 * Produces a complete envelope in one byte array. buildEnvelope measures the payload's UTF-8 size
 * with utf8Length, builds both header lines with buildItemHeader, and encodes the payload straight
 * into reserved space after a copy of the headers. If the encoder does not fill that space
 * exactly, the envelope is rebuilt from getBytes output with a header carrying the real length.
 * formatTimestamp and randomUuidHex supply sent_at and event id values. The builder keeps no
 * instance state, so the shared INSTANCE holds nothing between calls.
 */
package com.moloco.sdk.internal.error.crash.model;

import androidx.compose.runtime.internal.StabilityInferred;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlinx.serialization.json.JsonObject;

import org.jetbrains.annotations.NotNull;

import kotlinx.serialization.json.JsonElementKt;

/**
 * Builds Sentry envelope bytes: an envelope header line with event_id and sent_at, an item header
 * line with type and the payload's UTF-8 byte length, then the payload itself.
 *
 * Timestamps are UTC with 3 fraction digits and a literal Z. Ids carry no dashes.
 */
@StabilityInferred(parameters = 0)
public final class SentryEnvelopeBuilder {

    @NotNull
    public final byte[] buildEnvelope(@NotNull String eventId, @NotNull String sentAtIso, @NotNull String payloadJson) {
        byte[] eventBytes;
        // Computing the length first lets the array be sized once; for example, "aé" is 1 + 2 = 3
        // bytes.
        int utf8Length = utf8Length(payloadJson);
        byte[] header = INSTANCE.buildItemHeader(eventId, sentAtIso, utf8Length);
        // copyOf keeps the header bytes and appends utf8Length zero bytes for the payload to fill.
        byte[] envelope = Arrays.copyOf(header, header.length + utf8Length);
        // The buffer view starts right after the headers and ends at the array's end, so the
        // encoder can only write into the payload region.
        ByteBuffer payloadBuffer = ByteBuffer.wrap(envelope, header.length, utf8Length);
        Charset charset = Charsets.UTF_8;
        // REPLACE turns a lone surrogate into a one-byte '?', which matches the one byte
        // utf8Length counts for it.
        CharsetEncoder encoder = charset.newEncoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
        CoderResult encodeResult = encoder.encode(CharBuffer.wrap(payloadJson), payloadBuffer, true);
        CoderResult flushResult = encoder.flush(payloadBuffer);
        // Fall back to a plain encode if the precomputed length did not match the encoder's output.
        if (encodeResult.isError() || flushResult.isError() || encodeResult.isOverflow() || flushResult.isOverflow() || payloadBuffer.hasRemaining()) {
            eventBytes = payloadJson.getBytes(charset);
            // The header is rebuilt because its length field must equal the bytes actually
            // written.
            byte[] exactHeader = INSTANCE.buildItemHeader(eventId, sentAtIso, eventBytes.length);
            byte[] exactEnvelope = Arrays.copyOf(exactHeader, exactHeader.length + eventBytes.length);
            System.arraycopy(eventBytes, 0, exactEnvelope, exactHeader.length, eventBytes.length);
            return exactEnvelope;
        }
        return envelope;
    }

    @NotNull
    public final String formatTimestamp(long epochMillis) {
        // A new formatter is made on each call. In UTC with the literal Z, 0 formats as
        // "1970-01-01T00:00:00.000Z".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIMESTAMP_PATTERN, Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(Long.valueOf(epochMillis));
    }

    public final byte[] buildItemHeader(String eventId, String sentAt, int length) {
        StringBuilder sb = new StringBuilder();
        // LinkedHashMap keeps insertion order, so event_id prints before sent_at, and type before
        // length.
        LinkedHashMap envelopeHeader = new LinkedHashMap();
        envelopeHeader.put("event_id", JsonElementKt.JsonPrimitive(eventId));
        envelopeHeader.put("sent_at", JsonElementKt.JsonPrimitive(sentAt));
        String envelopeHeaderJson = new JsonObject(envelopeHeader).toString();
        LinkedHashMap itemHeader = new LinkedHashMap();
        itemHeader.put("type", JsonElementKt.JsonPrimitive(EVENT_TYPE));
        // length is a byte count, not a character count; "é" gives 2.
        itemHeader.put("length", JsonElementKt.JsonPrimitive(Integer.valueOf(length)));
        String itemHeaderJson = new JsonObject(itemHeader).toString();
        sb.append(envelopeHeaderJson);
        sb.append('\n');
        sb.append(itemHeaderJson);
        sb.append('\n');
        // Each header line ends with a newline, so the payload starts directly after the second
        // one, and no newline follows the payload.
        return sb.toString().getBytes(Charsets.UTF_8);
    }

    @NotNull
    public final String randomUuidHex() {
        String uuid = UUID.randomUUID().toString();
        // Removing the four dashes turns the 36-character UUID text into 32 hex characters.
        return StringsKt.replace(uuid, "-", "", false);
    }

    public final int utf8Length(@NotNull String str) {
        int length = 0;
        // Counts bytes per char: 'A' gives 1, 'é' gives 2 and '€' gives 3. A high-low surrogate
        // pair gives 4 and skips the low half. A lone surrogate (55296 up to, but not including,
        // 57344) gives 1, matching the encoder's '?'.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < 128) {
                length++;
            } else if (c < 2048) {
                length += 2;
            } else if (Character.isHighSurrogate(c) && i + 1 < str.length() && Character.isLowSurrogate(str.charAt(i + 1))) {
                length += 4;
                i++;
            } else if (55296 > c || c >= 57344) {
                length += 3;
            } else {
                length++;
            }
        }
        return length;
    }

    public static final int STABILITY_BITS = 0;

    @NotNull
    public static final String CONTENT_TYPE = "application/x-sentry-envelope";

    @NotNull
    public static final String EVENT_TYPE = "event";

    @NotNull
    public static final String TIMESTAMP_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    @NotNull
    public static final SentryEnvelopeBuilder INSTANCE = new SentryEnvelopeBuilder();
}
