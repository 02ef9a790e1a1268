/*
 * Supplies a single shared provider of an immutable empty map, cast to whatever key and value
 * types callers ask for.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

public final class MapFactory<K, V> extends BaseMapFactory<K, V, V> {
   public static final Provider<Map<Object, Object>> EMPTY_MAP_PROVIDER = InstanceFactory.create(Collections.emptyMap());

   protected MapFactory() {
      super(null);
   }

   public static <K, V> Provider<Map<K, V>> emptyMapProvider() {
      return (Provider)EMPTY_MAP_PROVIDER;
   }
}
