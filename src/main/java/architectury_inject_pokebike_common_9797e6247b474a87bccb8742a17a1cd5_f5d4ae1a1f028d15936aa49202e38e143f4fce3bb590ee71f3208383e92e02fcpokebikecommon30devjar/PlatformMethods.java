/*
 * Returns a fixed platform target string, always "neoforge", with no lookup or state.
 */
package architectury_inject_pokebike_common_9797e6247b474a87bccb8742a17a1cd5_f5d4ae1a1f028d15936aa49202e38e143f4fce3bb590ee71f3208383e92e02fcpokebikecommon30devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "neoforge";
    }

}
