/*
 * Gson type token for a list of KeyValueItem, which UserDao.getKeyLanguages uses to decode JSON
 * into a typed list.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class KeyLanguagesListType extends TypeToken<List<? extends KeyValueItem>> {
}
