/*
 * Reads the Instructions passed in a NoteActivity intent and exposes them to Dagger; the static
 * provider delegates to a shared nested-module instance.
 */
package unnamed;

import com.ralvalix.driver.ui.note.NoteActivity;

import dagger.Module;
import dagger.Provides;

import java.io.Serializable;

@Module
public abstract class ImageDataModule {

    @Module
    public static final class ImageDataProviders {
        @Provides public final Instructions provideImageData(NoteActivity activity) {
            Serializable o = activity.getIntent().getSerializableExtra("imageData");
            // Null when the extra is missing or holds another Serializable type, instead of a
            // ClassCastException.
            return o instanceof Instructions ? (Instructions) o : null;
        }

        public ImageDataProviders() {

        }
    }

    public static final ImageDataProviders providers = new ImageDataProviders();

    @Provides public static final Instructions provideImageData(NoteActivity activity) {
        return providers.provideImageData(activity);
    }
}
