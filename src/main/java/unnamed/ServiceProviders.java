/*
 * Supplies fixed single-element iterators of Android coroutine components, one of main dispatcher
 * factories and one of exception pre-handlers. Any failure while building them is rethrown as
 * ServiceConfigurationError, the error type ServiceLoader iteration reports.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

// Supplies service providers directly instead of discovering them through ServiceLoader.
public final class ServiceProviders {
   public ServiceProviders() {
   }

   /**
    * Builds a new AndroidDispatcherFactory on every call, so callers never share instances.
    */
   public static Iterator mainDispatcherFactories() {
      try {
         MainDispatcherFactory[] factories = new MainDispatcherFactory[]{new AndroidDispatcherFactory()};
         return Arrays.asList(factories).iterator();
      } catch (Throwable e) {
         // Wraps the cause so the original failure stays visible; its message may be null.
         throw new ServiceConfigurationError(e.getMessage(), e);
      }
   }

   public static Iterator exceptionPreHandlers() {
      try {
         CoroutineExceptionHandler[] handlers = new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()};
         return Arrays.asList(handlers).iterator();
      } catch (Throwable e) {
         throw new ServiceConfigurationError(e.getMessage(), e);
      }
   }
}
