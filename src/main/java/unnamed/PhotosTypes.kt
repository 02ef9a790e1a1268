/*
 * TypeTokens that give Gson the generic type ArrayList<String> for photo lists.
 */
package unnamed

import com.google.gson.reflect.TypeToken

class GoodPhotosType : TypeToken<ArrayList<String>>()

class DeliveryPhotosType : TypeToken<ArrayList<String>>()
