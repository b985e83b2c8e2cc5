/*
 * Immutable version number of up to four parts: major, minor, micro and a preview number. A
 * Precision records how many parts count, and a separator string goes before the preview tag.
 * parse turns text such as "1.2.3 rc4" into an instance through VERSION_PATTERN. toString and
 * toIntArray emit only the parts the precision covers. compareWith orders by major, minor and
 * micro, then by preview according to CompareMode. equals and hashCode include precision, so
 * Revision(1) and Revision(1, 0) are unequal even though compareWith returns 0 for them.
 */
package com.fenrano.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Revision implements Comparable {

    /**
     * Used when no preview was parsed; toString writes the separator between micro and "rc".
     */
    public static final String DEFAULT_SEPARATOR = " ";
    public static final int DEFAULT_MAJOR = 0;
    public static final int DEFAULT_MINOR = 0;
    public static final int DEFAULT_MICRO = 0;
    public static final int DEFAULT_PREVIEW = 0;
    /**
     * Major 0 with MAJOR precision, so it prints as "0".
     */
    public static final Revision ZERO = new Revision(0);
    /**
     * Group 1 is major. Group 2 is minor, and group 3 is micro, which can only appear after a
     * minor. Group 4 is the run of spaces or hyphens before the tag, group 5 is the tag word rc,
     * alpha or beta, and group 6 is the preview number. For example, "2.1-beta3" gives groups "2",
     * "1", null, "-", "beta", "3". The tag word itself is not stored.
     */
    private static final Pattern VERSION_PATTERN =
            Pattern.compile("\\s*([0-9]+)(?:\\.([0-9]+)(?:\\.([0-9]+))?)?([\\s-]*)?(?:(rc|alpha|beta)([0-9]+))?\\s*");
    private final int major;
    private final int minor;
    private final int micro;
    private final int preview;
    private final String separator;
    /**
     * Counts how many parts were given; toString, toIntArray, equals and hashCode all depend on
     * it.
     */
    private final Precision precision;

    public Revision(int major) {
        this(major, DEFAULT_MINOR, DEFAULT_MICRO, DEFAULT_PREVIEW, Precision.MAJOR, DEFAULT_SEPARATOR);
    }

    public Revision(int major, int minor) {
        this(major, minor, DEFAULT_MICRO, DEFAULT_PREVIEW, Precision.MINOR, DEFAULT_SEPARATOR);
    }

    /**
     * Keeps the source's precision and separator, so the copy is equal to the source.
     */
    public Revision(Revision src) {
        this(src.getMajor(), src.getMinor(), src.getMicro(), src.getPreview(), src.precision, src.getSeparator());
    }

    public Revision(int major, int minor, int micro) {
        this(major, minor, micro, DEFAULT_PREVIEW, Precision.MICRO, DEFAULT_SEPARATOR);
    }

    public Revision(int major, int minor, int micro, int preview) {
        this(major, minor, micro, preview, Precision.PREVIEW, DEFAULT_SEPARATOR);
    }

    /**
     * Stores the values as given, with no range checks.
     */
    public Revision(int major, int minor, int micro, int preview, Precision precision, String separator) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
        this.preview = preview;
        this.separator = separator;
        this.precision = precision;
    }

    /**
     * The last non-null part sets the precision. For example, (3, 1, null, null) gives 3.1 with
     * MINOR precision, and (3, null, 5, null) gives MICRO precision with minor 0.
     */
    public Revision(int major, Integer minor, Integer micro, Integer preview) {
        this(
                major,
                minor == null ? DEFAULT_MINOR : minor,
                micro == null ? DEFAULT_MICRO : micro,
                preview == null ? DEFAULT_PREVIEW : preview,
                preview != null ? Precision.PREVIEW
                        : (micro != null ? Precision.MICRO : (minor != null ? Precision.MINOR : Precision.MAJOR)),
                DEFAULT_SEPARATOR
        );
    }

    public static Revision parse(String str) throws NumberFormatException {
        // MAJOR is the lowest precision, so the precision found in the text always wins.
        return parse(str, Precision.MAJOR); // 默认精度是MAJOR
    }

    /**
     * The precision argument acts as a floor: the result uses the higher of it and what the text
     * supplied, so parse("1", MICRO) prints as "1.0.0". A string that does not match throws
     * NumberFormatException with no cause. An exception inside the try, such as parseInt
     * overflowing on "99999999999" or a null str, is wrapped as the cause.
     */
    public static Revision parse(String str, Precision precision) throws NumberFormatException {
        Throwable exception = null;
        try {
            Matcher m = VERSION_PATTERN.matcher(str);
            if (m.matches()) {
                int major = Integer.parseInt(m.group(1));
                Precision parsePrecision = Precision.MAJOR;
                String after = m.group(2);
                int minor = DEFAULT_MINOR;
                if (after != null) {
                    minor = Integer.parseInt(after);
                    parsePrecision = Precision.MINOR;
                }
                after = m.group(3);
                int micro = DEFAULT_MICRO;
                if (after != null) {
                    micro = Integer.parseInt(after);
                    parsePrecision = Precision.MICRO;
                }
                int preview = DEFAULT_PREVIEW;
                String separator = DEFAULT_SEPARATOR;
                after = m.group(6);
                if (after != null) {
                    preview = Integer.parseInt(after);
                    // The separator is taken only when a preview number exists; otherwise the
                    // default " " is kept. For "1.2.3rc4", group 4 is empty, so the separator is
                    // "".
                    separator = m.group(4);
                    parsePrecision = Precision.PREVIEW;
                }
                // Enum compareTo follows declaration order MAJOR < MINOR < MICRO < PREVIEW.
                Precision pr = precision.compareTo(parsePrecision) >= 0 ? precision : parsePrecision;
                return new Revision(major, minor, micro, preview, pr, separator);
            }
        } catch (Throwable e) {
            exception = e;
        }
        NumberFormatException exp =
                new NumberFormatException("Invalid revision: " + str);
        if (exception != null) {
            exp.initCause(exception);
        }
        throw exp;
    }


    /**
     * The length equals the precision level, minus one when the precision is PREVIEW and
     * includePreview is false. For 1.2.3 rc4 with PREVIEW precision, true gives [1,2,3,4] and
     * false gives [1,2,3]; MINOR precision gives [major, minor]. PREVIEW precision with preview 0
     * still yields a trailing 0.
     */
    public int[] toIntArray(boolean includePreview) {
        int[] array;

        if (precision.compareTo(Precision.PREVIEW) >= 0) {
            if (includePreview) {
                array = new int[precision.getLevel()];
                array[3] = getPreview();
            } else {
                array = new int[precision.getLevel() - 1];
            }
        } else {
            array = new int[precision.getLevel()];
        }

        array[0] = getMajor();

        if (precision.compareTo(Precision.MINOR) >= 0) {
            array[1] = getMinor();

            if (precision.compareTo(Precision.MICRO) >= 0) {
                array[2] = getMicro();
            }
        }

        return array;
    }

    public int getMajor() {
        return major;
    }

    public int getMicro() {
        return micro;
    }

    public int getMinor() {
        return minor;
    }

    public String getSeparator() {
        return separator;
    }

    /**
     * Only a positive preview counts here; toShortString instead checks preview != 0.
     */
    public boolean isPreview() {
        return preview > 0;
    }

    public int getPreview() {
        return preview;
    }

    /**
     * Raw Comparable, so a non-Revision argument throws ClassCastException. Precision plays no
     * part in the order.
     */
    @Override
    public int compareTo(Object another) {
        return compareWith((Revision) another);
    }

    /**
     * Compare two {@link Revision} instances using {@link Revision.CompareMode#COMPARE_NUMBER}.
     *
     * @param that the instance to compare with.
     * @return negative, zero or positive when left side is less, equal or greater than right side.
     */
    public int compareWith(Revision that) {
        return compareWith(that, CompareMode.COMPARE_NUMBER);
    }

    /**
     * Compare two {@link Revision} instances with mode.
     *
     * @param that the instance to compare with
     * @param mode {@link CompareMode}
     * @return negative, zero or positive when left side is less, equal or greater than right side.
     */
    public int compareWith(Revision that, CompareMode mode) {
        int diff;

        diff = this.major - that.major;
        if (diff != 0) {
            return diff;
        }

        diff = this.minor - that.minor;
        if (diff != 0) {
            return diff;
        }

        diff = this.micro - that.micro;
        if (diff != 0) {
            return diff;
        }

        switch (mode) {
            // Preview is ignored; diff is still 0 from the micro step.
            case IGNORE:
                break;
            case COMPARE_NUMBER:
                // A preview of 0 means a release and maps to Integer.MAX_VALUE, so a release ranks
                // above any preview. For example, 1.0.0 against 1.0.0 rc2 gives MAX_VALUE - 2 > 0,
                // and rc1 against rc3 gives -2.
                int lp = this.preview == DEFAULT_PREVIEW ? Integer.MAX_VALUE : this.preview;
                int rp = that.preview == DEFAULT_PREVIEW ? Integer.MAX_VALUE : that.preview;
                diff = lp - rp;
                break;
            case COMPARE_TYPE:
                // A release scores 1 and any preview scores 0, so all previews compare equal to
                // each other and below a release.
                int ln = this.preview == DEFAULT_PREVIEW ? 1 : 0;
                int rn = that.preview == DEFAULT_PREVIEW ? 1 : 0;
                diff = ln - rn;
                break;
        }

        return diff;
    }

    @Override
    public String toString() {
        // For 1.2.3 rc4 with separator "-", this gives "1.2.3-rc4". The tag is always written as
        // "rc", whatever word was parsed. MINOR precision with micro 5 prints "1.2".
        StringBuilder builder = new StringBuilder();
        builder.append(getMajor());
        if (precision.compareTo(Precision.MINOR) >= 0) {
            builder.append('.').append(getMinor());
            if (precision.compareTo(Precision.MICRO) >= 0) {
                builder.append('.').append(getMicro());
                if (precision.compareTo(Precision.PREVIEW) >= 0 && isPreview()) {
                    builder.append(getSeparator()).append("rc").append(getPreview());
                }
            }
        }

        return builder.toString();
    }

    /**
     * Ignores precision and drops trailing zero parts: 1.0.0 gives "1", 2.5.0 gives "2.5" and
     * 1.0.2 gives "1.0.2". A preview is appended even when micro is hidden, so 2.0.0 rc1 with the
     * default separator gives "2 rc1".
     */
    public String toShortString() {
        StringBuilder builder = new StringBuilder();
        builder.append(major);
        if (minor > 0 || micro > 0)
            builder.append('.').append(minor);

        if (micro > 0)
            builder.append('.').append(micro);

        if (preview != 0)
            builder.append(separator).append("rc").append(preview);

        return builder.toString();
    }

    /**
     * Includes the precision level to match equals, which compares precision; the separator is
     * left out of both.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + major;
        result = prime * result + minor;
        result = prime * result + micro;
        result = prime * result + preview;
        result = prime * result + precision.getLevel();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof Revision))
            return false;
        Revision that = (Revision) obj;

        if (major != that.major)
            return false;

        if (minor != that.minor)
            return false;

        if (micro != that.micro)
            return false;

        if (preview != that.preview)
            return false;

        if (precision != that.precision)
            return false;

        return true;
    }


    public enum CompareMode {
        /**
         * In this mode, {@link #compareWith(Revision)} method will regard preview as number,
         * and preview = 0 is treated as no preview, which is greater than any preview.
         */
        COMPARE_NUMBER,
        /**
         * In this mode, {@link #compareWith(Revision)} method will regard preview just as
         * identifier: release > any preview, and all previews are equal.
         */
        COMPARE_TYPE,
        /**
         * In this mode, {@link #compareWith(Revision)} method will ignore preview.
         */
        IGNORE
    }

    /**
     * The level equals the number of parts that precision covers; toIntArray uses it as an array
     * length.
     */
    public enum Precision {
        MAJOR(1), MINOR(2), MICRO(3), PREVIEW(4);

        private final int level;

        Precision(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }
}
