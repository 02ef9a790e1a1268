/*
 * Reads every region libphonenumber supports, pairs it with its English display name and calling
 * code, and prints one comma-joined row per region to standard output, sorted by name.
 */
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import java.util.*;
// Writes countries.dat lines "name,ISO,callingCode,priority" from libphonenumber's regions (priority 0 = the main region of its code)
public class GenCountries {
    public static void main(String[] a) {
        PhoneNumberUtil u = PhoneNumberUtil.getInstance();
        List<String[]> rows = new ArrayList<>();
        for (String r : u.getSupportedRegions()) {
            int code = u.getCountryCodeForRegion(r);
            String name = new Locale("", r).getDisplayCountry(Locale.ENGLISH);
            // A comma inside a name would split its row into extra columns, so generation stops on
            // such a name.
            if (name.contains(",")) throw new IllegalStateException(name);
            int prio = u.getRegionCodesForCountryCode(code).indexOf(r);
            rows.add(new String[]{name, r, String.valueOf(code), String.valueOf(prio)});
        }
        java.text.Collator c = java.text.Collator.getInstance(Locale.ENGLISH); rows.sort((x, y) -> c.compare(x[0], y[0]));
        for (String[] x : rows) System.out.println(String.join(",", x));
    }
}
