package ru.mibetec.ui.in_store_assignment.acquire_order;

import com.zenberel.delivery.model.contract.ContractProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import dependency.DependencyProvider;

import navigation.Router;

import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.in_store_assignment.InStoreAssignmentProvider;

/**
 * Builds a new InStoreAssignmentAcquireOrderFlowViewModel on every get(). This class keeps no
 * instance between calls, so any scoping is up to whoever holds the factory.
 */
public final class AcquireOrderFlowViewModelFactory implements Factory<InStoreAssignmentAcquireOrderFlowViewModel> {
  private final InStoreAssignmentAcquireOrderFlowPresentationModule module;

  private final DependencyProvider<InStoreAssignmentAcquireOrderFlowFragment> fragmentProvider;

  private final DependencyProvider<InStoreAssignmentProvider> assignmentProvider;

  private final DependencyProvider<ContractProvider> contractProvider;

  /**
   * Despite its name, this supplies the Router. The CaptionResolver comes from captionProvider.
   */
  private final DependencyProvider<Router> presenterProvider;

  private final DependencyProvider<CaptionResolver> captionProvider;

  private final DependencyProvider<StringResources> stringResourcesProvider;

  public AcquireOrderFlowViewModelFactory(
      InStoreAssignmentAcquireOrderFlowPresentationModule module,
      DependencyProvider<InStoreAssignmentAcquireOrderFlowFragment> fragmentProvider,
      DependencyProvider<InStoreAssignmentProvider> assignmentProvider,
      DependencyProvider<ContractProvider> contractProvider,
      DependencyProvider<Router> presenterProvider,
      DependencyProvider<CaptionResolver> captionProvider,
      DependencyProvider<StringResources> stringResourcesProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
    this.assignmentProvider = assignmentProvider;
    this.contractProvider = contractProvider;
    this.presenterProvider = presenterProvider;
    this.captionProvider = captionProvider;
    this.stringResourcesProvider = stringResourcesProvider;
  }

  /**
   * Does the same as the constructor. It is static so a component can wire the factory without
   * calling new.
   */
  public static AcquireOrderFlowViewModelFactory create(
      InStoreAssignmentAcquireOrderFlowPresentationModule module,
      DependencyProvider<InStoreAssignmentAcquireOrderFlowFragment> fragmentProvider,
      DependencyProvider<InStoreAssignmentProvider> assignmentProvider,
      DependencyProvider<ContractProvider> contractProvider,
      DependencyProvider<Router> presenterProvider,
      DependencyProvider<CaptionResolver> captionProvider,
      DependencyProvider<StringResources> stringResourcesProvider) {
    return new AcquireOrderFlowViewModelFactory(module, fragmentProvider, assignmentProvider, contractProvider, presenterProvider, captionProvider, stringResourcesProvider);
  }

  /**
   * Proxies {@link InStoreAssignmentAcquireOrderFlowPresentationModule#createViewModel(InStoreAssignmentAcquireOrderFlowFragment, InStoreAssignmentProvider, ContractProvider, Router, CaptionResolver, StringResources)}.
   */
  public static InStoreAssignmentAcquireOrderFlowViewModel provideViewModel(
      InStoreAssignmentAcquireOrderFlowPresentationModule instance,
      InStoreAssignmentAcquireOrderFlowFragment fragment,
      InStoreAssignmentProvider assignmentProvider,
      ContractProvider contractProvider,
      Router presenter,
      CaptionResolver captionResolver,
      StringResources stringResources) {
    // Arguments reach the module unchanged and in the order createViewModel takes them. Callers
    // that already hold the dependencies can use this without providers.
    return Preconditions.e(instance.createViewModel(fragment, assignmentProvider, contractProvider, presenter, captionResolver, stringResources));
  }

  @Override
  public InStoreAssignmentAcquireOrderFlowViewModel get() {
    // Each provider is resolved anew on every call, in argument order. If one of them fails, the
    // module is never called.
    return provideViewModel(module, fragmentProvider.get(), assignmentProvider.get(), contractProvider.get(), presenterProvider.get(), captionProvider.get(), stringResourcesProvider.get());
  }
}
