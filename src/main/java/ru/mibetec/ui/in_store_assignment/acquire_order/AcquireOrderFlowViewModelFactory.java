/*
 * Dagger factory that builds an InStoreAssignmentAcquireOrderFlowViewModel by handing a fragment,
 * an assignment provider, a contract provider, a router, a caption resolver and string resources
 * to the presentation module's createViewModel. The constructor or the static create only stores
 * the module and the six providers. Nothing is resolved until get() runs. Each get() pulls a value
 * from every provider and forwards it through provideViewModel. No view model is kept here, so
 * each call returns whatever createViewModel builds for those values.
 */
package ru.mibetec.ui.in_store_assignment.acquire_order;

import com.zenberel.delivery.model.contract.ContractProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import com.github.terrakok.cicerone.Router;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.in_store_assignment.InStoreAssignmentProvider;

public final class AcquireOrderFlowViewModelFactory implements Factory<InStoreAssignmentAcquireOrderFlowViewModel> {
  /**
   * Object whose createViewModel does the building; it is final, so every get() goes through the
   * same instance.
   */
  private final InStoreAssignmentAcquireOrderFlowPresentationModule module;

  private final Provider<InStoreAssignmentAcquireOrderFlowFragment> fragmentProvider;

  private final Provider<InStoreAssignmentProvider> assignmentProvider;

  private final Provider<ContractProvider> contractProvider;

  private final Provider<Router> routerProvider;

  private final Provider<CaptionResolver> captionProvider;

  private final Provider<StringResources> stringResourcesProvider;

  public AcquireOrderFlowViewModelFactory(
      InStoreAssignmentAcquireOrderFlowPresentationModule module,
      Provider<InStoreAssignmentAcquireOrderFlowFragment> fragmentProvider,
      Provider<InStoreAssignmentProvider> assignmentProvider,
      Provider<ContractProvider> contractProvider,
      Provider<Router> routerProvider,
      Provider<CaptionResolver> captionProvider,
      Provider<StringResources> stringResourcesProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
    this.assignmentProvider = assignmentProvider;
    this.contractProvider = contractProvider;
    this.routerProvider = routerProvider;
    this.captionProvider = captionProvider;
    this.stringResourcesProvider = stringResourcesProvider;
  }

  /**
   * Equivalent to the constructor; it takes the arguments in the same order and keeps no other
   * state.
   */
  public static AcquireOrderFlowViewModelFactory create(
      InStoreAssignmentAcquireOrderFlowPresentationModule module,
      Provider<InStoreAssignmentAcquireOrderFlowFragment> fragmentProvider,
      Provider<InStoreAssignmentProvider> assignmentProvider,
      Provider<ContractProvider> contractProvider,
      Provider<Router> routerProvider,
      Provider<CaptionResolver> captionProvider,
      Provider<StringResources> stringResourcesProvider) {
    return new AcquireOrderFlowViewModelFactory(module, fragmentProvider, assignmentProvider, contractProvider, routerProvider, captionProvider, stringResourcesProvider);
  }

  /**
   * Proxies {@link InStoreAssignmentAcquireOrderFlowPresentationModule#createViewModel(InStoreAssignmentAcquireOrderFlowFragment, InStoreAssignmentProvider, ContractProvider, Router, CaptionResolver, StringResources)}.
   */
  public static InStoreAssignmentAcquireOrderFlowViewModel provideViewModel(
      InStoreAssignmentAcquireOrderFlowPresentationModule instance,
      InStoreAssignmentAcquireOrderFlowFragment fragment,
      InStoreAssignmentProvider assignmentProvider,
      ContractProvider contractProvider,
      Router router,
      CaptionResolver captionResolver,
      StringResources stringResources) {
    // checkNotNullFromProvides throws a NullPointerException if createViewModel returns null, so
    // callers of this factory never receive a null view model.
    return Preconditions.checkNotNullFromProvides(instance.createViewModel(fragment, assignmentProvider, contractProvider, router, captionResolver, stringResources));
  }

  @Override
  public InStoreAssignmentAcquireOrderFlowViewModel get() {
    // All six providers are queried on every call, in createViewModel's parameter order. A
    // provider that is not scoped therefore supplies a new dependency to each view model built
    // here.
    return provideViewModel(module, fragmentProvider.get(), assignmentProvider.get(), contractProvider.get(), routerProvider.get(), captionProvider.get(), stringResourcesProvider.get());
  }
}
