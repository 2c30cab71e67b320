/*
 * String helpers built on StringBuilder and plain String methods: null-aware equality and
 * emptiness tests, a brace-placeholder formatter, recursive substring replacement, joining with
 * String or char delimiters, padding, in-place character removal, repetition, fixed-width grouping
 * and single-character splitting. format and replicate log through Logger2 and return null on
 * malformed input, while an out-of-range format index throws.
 */
package com.ellelin.mobile.sucre;

import java.util.Collection;

import unnamed.Logger2;
import unnamed.StringJoins;
import unnamed.Texts;

public class Strings {

    public static final String EMPTY = "";

    public static boolean equals(String s1, String s2) {
        // False whenever s1 is null, even when s2 is null too.
        return s1 != null && s1.equals(s2);
    }

    @Deprecated
    public static String format(String pattern, Object... args) {
        // Scans once, copying plain characters, treating a backslash before a brace as that
        // literal brace, reading digits between { and } as an explicit index, and using the next
        // automatic index for an empty {}. Example: format("a{}b{1}", "x", "y") gives "axby";
        // explicit indices do not advance the automatic counter.
        int length = pattern.length();
        StringBuilder builder = new StringBuilder(length);
        int inFormatMode = 0;
        // -1 while no explicit index has been read inside the braces
        int argumentIndex = -1;
        int nextAutoIndex = 0;
        // Created at the first placeholder; caches String.valueOf per argument index so a repeated
        // index converts its argument only once.
        String[] insertions = null;
        int i = 0;

        for (i = 0; i < length; i += 1) {
            int symbol = pattern.charAt(i);

            if (symbol == '\\' && (i + 1) < length && "{}".indexOf(pattern.charAt(i + 1)) >= 0) {
                builder.append(pattern.charAt(i + 1));
                i += 1;
            } else if (symbol == '{' && inFormatMode == 0) {
                inFormatMode += 1;
            } else if (isDigit((char) symbol) && inFormatMode != 0) {
                if (argumentIndex < 0) {
                    argumentIndex = 0;
                }
                argumentIndex = argumentIndex * 10 + (symbol - '0');
            } else if (symbol == '}' && inFormatMode != 0) { // Fill out insertion string
                if (argumentIndex == -1) {
                    argumentIndex = nextAutoIndex;
                    nextAutoIndex += 1;
                }
                if (insertions == null) {
                    insertions = new String[args.length];
                }
                // The message repeats the pattern and puts a caret under the position before the
                // closing brace.
                if (argumentIndex >= args.length) {
                    int pos = i - 1;
                    throw new IndexOutOfBoundsException(
                            StringJoins.joinParts("Unexpected argument index at:\n", pattern, "\n").
                                    append(replicate(" ", pos)).
                                    append("^").toString()
                    );
                }
                if (insertions[argumentIndex] == null) {
                    insertions[argumentIndex] = String.valueOf(args[argumentIndex]);
                }
                builder.append(insertions[argumentIndex]);
                argumentIndex = -1;
                inFormatMode = 0;
            } else {
                // Any other character inside braces, including a second {, makes the whole call
                // log the pattern and return null.
                if (inFormatMode != 0) {
                    Logger2.log("Wrong format: " + pattern);
                    return null;
                }
                builder.append((char) symbol);
            }
        }
        return builder.toString();
    }

    public static String gsub(String text, String pattern, String replacement) {
        // Replaces every non-overlapping match left to right, recursing on the text after each
        // replacement so inserted text is never rescanned; example gsub("aXbX", "X", "-") gives
        // "a-b-".
        int index = text.indexOf(pattern);
        if (index >= 0) {
            String start = new StringBuilder(text.substring(0, index)).append(replacement).toString();
            String finish = gsub(text.substring(pattern.length() + index), pattern, replacement);
            return start + finish;
        }
        return text;
    }

    public static String join(String[] array) {
        return join(array, EMPTY);
    }

    public static String join(String delimiter, Object... array) {
        if (array.length == 0) {
            return EMPTY;
        }
        // The first element goes through toString while later ones use String.valueOf, so a null
        // later element becomes "null".
        String result = array[0].toString();
        for (int i = 1; i < array.length; i++) {
            result = Texts.concat(result, delimiter).concat(String.valueOf(array[i]));
        }
        return result;
    }

    public static String join(String[] array, String delimiter) {
        if (array == null || array.length == 0) {
            return EMPTY;
        }
        StringBuilder result = new StringBuilder(array[0]);
        for (int i = 1; i < array.length; i++) {
            result.append(delimiter);
            result.append(array[i]);
        }
        return result.toString();
    }

    public static StringBuilder join(String[] array, char delimiter, StringBuilder result) {
        // Appends into the caller's builder and returns that same builder, untouched for a null or
        // empty array.
        if (array == null || array.length == 0) {
            return result;
        }
        result.append(array[0]);
        for (int i = 1; i < array.length; i++) {
            result.append(delimiter);
            result.append(array[i]);
        }
        return result;
    }

    @Deprecated
    public static boolean isNullOrEmpty(String s) {
        return (s == null) || s.isEmpty();
    }

    public static boolean isEmpty(String s) {
        return (s == null) || s.isEmpty();
    }

    public static String join(String delimiter, Collection<String> values) {
        return join(delimiter, values.toArray(new Object[values.size()]));
    }

    /**
     * Prepends paddingSymbol until the length reaches expectedNumberOfDigits; longer strings come
     * back unchanged, never cut. Example: paddLeft("7", '0', 3) gives "007".
     */
    public static String paddLeft(String s, char paddingSymbol, int expectedNumberOfDigits) {
        int length = s.length();
        int diff = expectedNumberOfDigits - length;
        if (diff <= 0) {
            return s;
        }
        StringBuilder padded = new StringBuilder(expectedNumberOfDigits);
        while (diff > 0) {
            padded.append(paddingSymbol);
            diff -= 1;
        }
        padded.append(s);
        return padded.toString();
    }

    public static String paddRight(String s, char paddingSymbol, int expectedNumberOfDigits) {
        int length = s.length();
        int diff = expectedNumberOfDigits - length;
        if (diff <= 0) {
            return s;
        }
        StringBuilder padded = new StringBuilder(expectedNumberOfDigits);
        padded.append(s);
        while (diff > 0) {
            padded.append(paddingSymbol);
            diff -= 1;
        }
        return padded.toString();
    }

    public static StringBuilder removeAll(char c, StringBuilder sb) {
        for (int i = 0; i < sb.length(); i += 1) {
            // After a deletion the next character shifts into index i, so i steps back to recheck
            // it; without that, "aab" with 'a' would keep one a instead of giving "b".
            if (sb.charAt(i) == c) {
                sb.deleteCharAt(i);
                i -= 1;
            }
        }
        return sb;
    }

    public static boolean isDigit(char c) {
        // Only ASCII '0' to '9' count; other Unicode digits do not.
        if (c >= 48 && c <= 57) {
            return true;
        }
        return false;
    }

    public static String replicate(String s, int times) {
        // A negative count logs and returns null; zero or an empty s gives EMPTY.
        if (times < 0) {
            Logger2.log("Times should be positive");
            return null;
        }
        if (s.isEmpty()) {
            return EMPTY;
        }
        int length = s.length() * times;
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < times; i += 1) {
            sb.append(s);
        }
        return sb.toString();
    }

    public static String separate(String str, String separate, int space) {
        // Groups from the right: the first chunk holds str.length() % space characters, or a full
        // space when that remainder is 0, then each later chunk of space characters follows a
        // separator. Example: separate("1234567", " ", 3) gives "1 234 567".
        if (str.length() <= space) {
            return str;
        }

        int strLength = str.length();
        int plates = str.length() / space;
        int sepLength = separate.length();
        int capacity = strLength + plates * sepLength;
        StringBuilder sb = new StringBuilder(capacity);
        int lastIndex = str.length() % space;
        if (lastIndex != 0) {
            sb.append(str.substring(0, lastIndex));
        } else {
            lastIndex = space;
            sb.append(str.substring(0, lastIndex));
        }
        while (lastIndex <= str.length() - space) {
            sb.append(separate);
            sb.append(str.substring(lastIndex, lastIndex + space));
            lastIndex += space;
        }
        return sb.toString();
    }

    public static String[] splitChar(String text, char separator) {
        // The character is passed to String.split as a regular expression, so metacharacters such
        // as '.' keep their regex meaning, and trailing empty fields are dropped.
        return text.split(String.valueOf(separator));
    }

}
