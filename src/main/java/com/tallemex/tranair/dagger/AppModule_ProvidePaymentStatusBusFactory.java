/*
 * Dagger-style factory that turns providePaymentStatusBus into a Provider. get() pulls the
 * executor and exception bus from their providers, calls the module method, and rejects a null
 * result. The static methods let generated component code either build the bus inline or wrap this
 * class.
 */
package com.tallemex.tranair.dagger;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.PaymentStatusEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Nothing is cached here, so each get() builds a new SimpleEventBus. Sharing one bus relies on the
 * component applying AppScope around this factory.
 */
public final class AppModule_ProvidePaymentStatusBusFactory implements Factory<EventBus<PaymentStatusEvent>> {
  private final AppModule module;

  private final Provider<Executor> executorProvider;

  private final Provider<EventBus<Exception>> exceptionBusProvider;

  public AppModule_ProvidePaymentStatusBusFactory(
      AppModule module,
      Provider<Executor> executorProvider,
      Provider<EventBus<Exception>> exceptionBusProvider) {
    this.module = module;
    this.executorProvider = executorProvider;
    this.exceptionBusProvider = exceptionBusProvider;
  }

  @Override
  public EventBus<PaymentStatusEvent> get() {
    return provideInstance(module, executorProvider, exceptionBusProvider);
  }

  public static EventBus<PaymentStatusEvent> provideInstance(
      AppModule module,
      Provider<Executor> executorProvider,
      Provider<EventBus<Exception>> exceptionBusProvider) {
    // Both dependencies are resolved at call time, each through its own Provider.
    return proxyProvidePaymentStatusBus(module, executorProvider.get(), exceptionBusProvider.get());
  }

  /**
   * Only stores the module and providers. No dependency is resolved until get() is called.
   */
  public static AppModule_ProvidePaymentStatusBusFactory create(
      AppModule module,
      Provider<Executor> executorProvider,
      Provider<EventBus<Exception>> exceptionBusProvider) {
    return new AppModule_ProvidePaymentStatusBusFactory(module, executorProvider, exceptionBusProvider);
  }

  public static EventBus<PaymentStatusEvent> proxyProvidePaymentStatusBus(
      AppModule instance,
      Executor executor,
      EventBus<Exception> exceptionBus) {
    // Preconditions.checkNotNull throws NullPointerException with this message if the module
    // returns null.
    return Preconditions.checkNotNull(instance.providePaymentStatusBus(executor, exceptionBus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
