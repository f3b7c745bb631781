/*
 * Static string checks and conversions: an emptiness test that also treats a lone "null" as blank,
 * joining, MD5 hex digests, URL path extraction, and validators for email, phone, ASCII letters
 * and digits, floats, a body-temperature range and Japanese kana. The email, phone, kana and
 * isAlphaNumeric checks call isEmpty first, so null and blank input fail them without reaching the
 * pattern. The plain regex helpers call matches directly and throw on null.
 */
package jp.gallarex.utils.Check;

import android.content.Context;
import android.util.Patterns;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.gallarex.R;

/**
 * Utility methods for checking and converting {@link String}'s.
 */
public final class CheckStringUtils {
    private static final String NULL_STR = "null";
    private static final int nullLen = NULL_STR.length();

    private CheckStringUtils() { }

    /**
     * Walks the characters once: whitespace is skipped, non-whitespace must spell "null" in order,
     * and whitespace inside a partial match fails. So null, "", "  " and " null " are empty, while
     * "nul", "Null", "nu ll" and "null null" are not.
     */
    public static boolean isEmpty(String str) {
        if (str == null)
            return true;
        int len = str.length();
        if (len <= 0)
            return true;
        int stradvance = 0;
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            if (!Character.isWhitespace(c)) {
                if (stradvance >= nullLen ||
                        NULL_STR.charAt(stradvance) != c)
                    return false;
                else
                    stradvance++;
            } else {
                if (stradvance > 0 &&
                        stradvance < nullLen)
                    return false;
            }
        }
        return (stradvance == nullLen) || (stradvance == 0);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Join a sequence of strings together, puting the delimiter between each
     * @param strAr - String[] to join
     * @param delimiter - delimiter to put between strings
     * @return the joined string
     */
    public static String join(String[] strAr, String delimiter) {
        StringBuilder sb = new StringBuilder();
        // An empty array gives "", and a null element is appended as the text "null".
        for (int i = 0; i < strAr.length; i++) {
            if (i > 0)
                sb.append(delimiter);
            sb.append(strAr[i]);
        }
        return sb.toString();
    }

    public static String md5(String s) {
        StringBuilder buf = new StringBuilder();

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset, and s must be non-null.
            digest.update(s.toString().getBytes());
            byte[] b = digest.digest();

            for (int i = 0; i < b.length; i++) {
                int vi = b[i] & 0xff;
                // Each byte becomes two lowercase hex digits (0x0a gives "0a", not "a"), so the
                // result has 32 characters, or is empty if MD5 is unavailable.
                if (vi < 16) {
                    buf.append('0');
                }
                buf.append(Integer.toHexString(vi));
            }
        }catch (NoSuchAlgorithmException e){

        }
        return buf.toString();
    }

    /**
     * 文字列からドメインを削除する
     * http://www.google.com/hoge → /hoge
     * http://www.google.com → /
     * @param s 対象の文字列
     * @return ドメインを除いたパス
     */
    public static String stripDomain(String s) {
        String temp = s.substring(s.indexOf("//") + 2);
        return temp.contains("/") ? temp.substring(temp.indexOf("/")) : "/";
    }

    /**
     * isValidEmail
     * @param email Email Address
     * @return true if the address is not empty and well-formed
     */
    public static boolean isValidEmail(String email){
        return isNotEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // Validate Phone
    public static boolean isValidPhone(String phone){
        return isNotEmpty(phone) && Patterns.PHONE.matcher(phone).matches();
    }

    // Validate only alphabet
    public static boolean isAlpha(String str){
        // The + needs at least one letter, so "" is false here, while isAlphaAndNum and isNum use
        // * and accept "".
        return str.matches("[a-zA-Z]+");
    }

    // Validate only alphabet and number
    public static boolean isAlphaAndNum(String str){
        if(str.matches("^[a-zA-Z0-9]*$")){
            return true;
        }
        return false;
    }

    // Validate only number
    public static boolean isNum(String str){
        if(str.matches("^[0-9]*$")){
            return true;
        }
        return false;
    }


    public static boolean isFloatNum(String str) {
        try {
            // parseFloat trims surrounding whitespace and accepts forms such as "1e3", "NaN" and a
            // trailing "f", so these count as floats; null is caught and gives false.
            Float.parseFloat(str);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static String tempValidation(Context context, String string) {
        try {
            float f = Float.parseFloat(string);
            // Accepts 35 ≤ f < 40: "35" and "39.9" return the input unchanged, "40" or "34.9"
            // return the range message, and unparsable text returns the numbers-only message, so
            // callers tell success by comparing the result with the input.
            if (35f > f || f >= 40f) {
                return context.getString(R.string.body_temperature_input_correct);
            }
        } catch (Exception e) {
            return context.getString(R.string.input_only_number);
        }
        return string;
    }

    public static boolean isValidHiragana(String str) {
        //check blank string
        if (isEmpty(str))
            return false;

        //pattern to check hiragana
        Pattern pattern = Pattern.compile("^[ぁ-ゞ]+$");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }
    public static boolean isValidKatakana(String str) {
        //check blank string
        if (isEmpty(str))
            return false;

        // The pattern is one anchored character class, so a string containing a space or any
        // character outside the class fails.
        Pattern pattern = Pattern.compile("^[ァ-ヶ]+$");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public static boolean isValidOnlyHiraOrKata(String str){
        // The whole string must be in one script, so text that mixes hiragana and katakana matches
        // neither check and returns false.
        if(isValidHiragana(str)){
            return true;
        }else if(isValidKatakana(str)) {
            return true;
        }
        return false;
    }

    public static boolean isAlphaNumeric(String value) {
        // Null check
        if (isEmpty(value))
            return false;

        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Rejects anything outside '0'-'9', 'A'-'Z' and 'a'-'z' by excluding the ASCII gaps
            // ':' to '@' and '[' to '`' and anything below '0' or above 'z', including non-ASCII.
            // Unlike isAlphaAndNum, empty or blank input returns false here.
            if (c < '0'
                    || (c >= ':' && c <= '@')
                    || (c > 'Z' && c <= '`')
                    || c > 'z')
                return false;
        }
        return true;
    }


}
