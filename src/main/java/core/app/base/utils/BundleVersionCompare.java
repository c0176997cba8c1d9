package core.app.base.utils;

/**
 * Compares dotted version names ("2.10.83") part by part as numbers; a missing part counts as 0.
 */
public final class BundleVersionCompare {

    private BundleVersionCompare() {
    }

    /**
     * True only when first is newer than second. Equal versions, and versions with a part that is
     * not a number, give false.
     */
    public static boolean compare(String first, String second) {
        final int[] a;
        final int[] b;
        try {
            a = parts(first);
            b = parts(second);
        } catch (NumberFormatException e) {
            return false;
        }
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            final int x = i < a.length ? a[i] : 0;
            final int y = i < b.length ? b[i] : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int[] parts(String version) {
        final String[] texts = version.trim().split("\\.");
        final int[] parts = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            parts[i] = Integer.parseInt(texts[i]);
        }
        return parts;
    }
}
