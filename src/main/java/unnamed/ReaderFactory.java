/*
 * Wraps each fresh read of a source in a primitive, with an unchecked variant.
 */
package unnamed;

import java.io.IOException;

public class ReaderFactory implements PrimitiveProvider {
   public Source source;

   public ReaderFactory(Source source) {
      this.source = source;
   }

   @Override
   public Primitive open() throws IOException {
      return new SourcePrimitive(this.source.read());
   }

   @Override
   public Primitive openUnchecked() {
      // Lets callers skip checked handling: any IOException becomes an IllegalStateException
      // carrying its message.
      try {
         return open();
      } catch (IOException e) {
         throw new IllegalStateException(e.getMessage());
      }
   }
}
