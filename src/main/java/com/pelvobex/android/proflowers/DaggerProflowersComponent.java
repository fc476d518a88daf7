/*
 * Builds the app's object graph and injects dependencies into the session, the API client, base
 * screens and list adapters. The Builder collects four module objects and requires only
 * ProflowersModule. The private constructor passes the Builder to initialize, which wires
 * providers and members injectors in dependency order. Most shared objects sit behind
 * ScopedProvider: Gson, request headers, converter, HTTP client, rest adapter builder, API
 * service, event bus, application and image loader. Each component instance therefore creates each
 * of them at most once, on first use, and hands that one instance to every consumer. Each inject
 * method then passes its target to the matching members injector built in initialize.
 */
package com.pelvobex.android.proflowers;

import android.app.Application;

import com.google.gson.Gson;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.Session_MembersInjector;
import com.pelvobex.lib.SincerelyModule;
import com.pelvobex.lib.adapter.AddressBookListAdapter;
import com.pelvobex.lib.adapter.FacetListAdapter;
import com.pelvobex.lib.adapter.FeaturedTileRecyclerViewAdapter;
import com.pelvobex.lib.adapter.GiftProductListRecyclerViewAdapter;
import com.pelvobex.lib.adapter.OrderAddonsAdapter;
import com.pelvobex.lib.adapter.OrderHistoryDeliveryGroupLevelAdapter;
import com.pelvobex.lib.adapter.OrderHistoryDetailsAdapter;
import com.pelvobex.lib.adapter.OrderHistoryListAdapter;
import com.pelvobex.lib.adapter.PaymentListAdapter;
import com.pelvobex.lib.adapter.PopularSearchesAdapter;
import com.pelvobex.lib.adapter.ProductAddonsAdapter;
import com.pelvobex.lib.adapter.QuickCheckoutRecyclerAdapter;
import com.pelvobex.lib.adapter.QuickOrderConfirmationAdapter;
import com.pelvobex.lib.adapter.RecommendedAddressAdapter;
import com.pelvobex.lib.adapter.SavedCardListAdapter;
import com.pelvobex.lib.adapter.SelectAddonsAdapter;
import com.pelvobex.lib.adapter.SubFacetFilterAdapter;
import com.pelvobex.lib.adapter.VariationsAdapter;
import com.pelvobex.lib.adapter.VasesAdapter;
import com.pelvobex.lib.data.DataModule;
import com.pelvobex.lib.data.DataModule_ProvideBusFactory;
import com.pelvobex.lib.data.DataModule_ProvideConverterFactory;
import com.pelvobex.lib.data.DataModule_ProvideGlideFactory;
import com.pelvobex.lib.data.DataModule_ProvideGsonFactory;
import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.model.product.Facet;
import com.pelvobex.lib.model.product.Filter;
import com.pelvobex.lib.model.productdetails.AddOnItem;
import com.pelvobex.lib.model.productdetails.Document;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.ApiClient_MembersInjector;
import com.pelvobex.lib.network.DaggerProflowersComponent_PackageProxy;
import com.pelvobex.lib.network.NetworkModule;
import com.pelvobex.lib.network.NetworkModule_ProvideApiServiceFactory;
import com.pelvobex.lib.network.NetworkModule_ProvideClientFactory;
import com.pelvobex.lib.network.NetworkModule_ProvideRestAdapterBuilderFactory;
import com.pelvobex.lib.network.model.response.getaddressbooklistresponse.AddressBookData;
import com.pelvobex.lib.network.model.response.getaddresssuggestionresponse.Address;
import com.pelvobex.lib.network.model.response.homeapiresponse.Card;
import com.pelvobex.lib.network.model.response.homeapiresponse.Link;
import com.pelvobex.lib.network.model.response.orderhistoryresponse.DeliveryGroup;
import com.pelvobex.lib.network.model.response.orderhistoryresponse.OrderList;
import com.pelvobex.lib.network.model.response.savedcardresponse.SavedCardResponse;
import com.pelvobex.lib.network.model.response.viewcartresponses.Accessory;
import com.pelvobex.lib.network.model.response.viewcartresponses.Item;
import com.pelvobex.lib.ui.activities.BaseActivity;
import com.pelvobex.lib.ui.activities.BaseActivity_MembersInjector;
import com.pelvobex.lib.ui.fragments.BaseFragment;
import com.pelvobex.lib.ui.fragments.BaseFragment_MembersInjector;
import com.pelvobex.lib.util.tealiumanalytics.TealiumHelper;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter_MembersInjector;
import com.pelvobex.lib.widget.MultiSelectRecyclerViewAdapter;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

public final class DaggerProflowersComponent implements ProflowersComponent {
  /**
   * Built with the scoped Gson provider and assigned on the same statement that creates that
   * provider in initialize.
   */
  private MembersInjector<Session> sessionMembersInjector;
  private Provider<Gson> provideGsonProvider;
  private Provider<RequestInterceptor> provideHeadersProvider;
  private Provider<Converter> provideConverterProvider;
  private Provider<Client> provideClientProvider;
  private Provider<RestAdapter.Builder> provideRestAdapterBuilderProvider;
  /**
   * Holds the API service provider, which initialize writes into instead of a field of this class.
   * The field initializer creates it, so it already exists when the constructor calls initialize.
   */
  private final DaggerProflowersComponent_PackageProxy com_pelvobex_lib_network_Proxy =
      new DaggerProflowersComponent_PackageProxy();
  private MembersInjector<ApiClient> apiClientMembersInjector;
  /**
   * Scoped event bus, handed to every base screen and adapter injector, so they all share one bus
   * instance per component.
   */
  private Provider<Bus> provideBusProvider;
  private Provider<Application> provideApplicationProvider;
  private Provider<Glider> provideGlideProvider;
  private MembersInjector<BaseFragment> baseFragmentMembersInjector;
  private MembersInjector<BaseActivity> baseActivityMembersInjector;
  /**
   * Injector for adapters over viewcart Item. The quick checkout adapter and the quick order
   * confirmation adapter both delegate to this same instance.
   */
  private MembersInjector<AbsRecyclerViewBaseAdapter<Item>> absRecyclerViewBaseAdapterMembersInjector;
  private MembersInjector<QuickCheckoutRecyclerAdapter> quickCheckoutRecyclerAdapterMembersInjector;
  private MembersInjector<AbsRecyclerViewBaseAdapter<String>> absRecyclerViewBaseAdapterMembersInjector1;
  private MembersInjector<PaymentListAdapter> paymentListAdapterMembersInjector;
  private MembersInjector<AbsRecyclerViewBaseAdapter<AddressBookData>> absRecyclerViewBaseAdapterMembersInjector2;
  private MembersInjector<AddressBookListAdapter> addressBookListAdapterMembersInjector;
  private MembersInjector<AbsRecyclerViewBaseAdapter<SavedCardResponse>> absRecyclerViewBaseAdapterMembersInjector3;
  private MembersInjector<SavedCardListAdapter> savedCardListAdapterMembersInjector;
  private MembersInjector<AbsRecyclerViewBaseAdapter<Document>> absRecyclerViewBaseAdapterMembersInjector4;
  private MembersInjector<GiftProductListRecyclerViewAdapter>
      giftProductListRecyclerViewAdapterMembersInjector;
  private MembersInjector<AbsRecyclerViewBaseAdapter<Address>> absRecyclerViewBaseAdapterMembersInjector5;
  private MembersInjector<RecommendedAddressAdapter> recommendedAddressAdapterMembersInjector;
  private MembersInjector<AbsRecyclerViewBaseAdapter<OrderList>> absRecyclerViewBaseAdapterMembersInjector6;
  private MembersInjector<OrderHistoryListAdapter> orderHistoryListAdapterMembersInjector;
  /**
   * Shared by the delivery group level adapter and the order history details adapter.
   */
  private MembersInjector<AbsRecyclerViewBaseAdapter<DeliveryGroup>>
      absRecyclerViewBaseAdapterMembersInjector7;
  private MembersInjector<OrderHistoryDeliveryGroupLevelAdapter>
      orderHistoryDeliveryGroupLevelAdapterMembersInjector;
  private MembersInjector<AbsRecyclerViewBaseAdapter<Facet>> absRecyclerViewBaseAdapterMembersInjector8;
  private MembersInjector<FacetListAdapter> facetListAdapterMembersInjector;
  private MembersInjector<AbsRecyclerViewBaseAdapter<Filter>> absRecyclerViewBaseAdapterMembersInjector9;
  private MembersInjector<MultiSelectRecyclerViewAdapter<Filter>>
      multiSelectRecyclerViewAdapterMembersInjector;
  private MembersInjector<SubFacetFilterAdapter> subFacetFilterAdapterMembersInjector;
  private MembersInjector<QuickOrderConfirmationAdapter>
      quickOrderConfirmationAdapterMembersInjector;
  /**
   * Shared by the vases adapter and the variations adapter.
   */
  private MembersInjector<AbsRecyclerViewBaseAdapter<com.pelvobex.lib.model.productdetails.Item>>
      absRecyclerViewBaseAdapterMembersInjector10;
  private MembersInjector<VasesAdapter> vasesAdapterMembersInjector;
  private MembersInjector<VariationsAdapter> variationsAdapterMembersInjector;
  private MembersInjector<OrderHistoryDetailsAdapter> orderHistoryDetailsAdapterMembersInjector;
  private MembersInjector<AbsRecyclerViewBaseAdapter<Card>> absRecyclerViewBaseAdapterMembersInjector11;
  private MembersInjector<FeaturedTileRecyclerViewAdapter> featuredTileRecyclerViewAdapterMembersInjector;
  private MembersInjector<AbsRecyclerViewBaseAdapter<AddOnItem>>
      absRecyclerViewBaseAdapterMembersInjector12;
  private MembersInjector<SelectAddonsAdapter> selectAddonsAdapterMembersInjector;
  private MembersInjector<AbsRecyclerViewBaseAdapter<Accessory>>
      absRecyclerViewBaseAdapterMembersInjector13;
  private MembersInjector<ProductAddonsAdapter> productAddonsAdapterMembersInjector;
  private MembersInjector<AbsRecyclerViewBaseAdapter<
          com.pelvobex.lib.network.model.response.orderhistoryresponse.Accessory>>
      absRecyclerViewBaseAdapterMembersInjector14;
  private MembersInjector<OrderAddonsAdapter> orderAddonsAdapterMembersInjector;
  private MembersInjector<AbsRecyclerViewBaseAdapter<Link>> absRecyclerViewBaseAdapterMembersInjector15;
  private MembersInjector<PopularSearchesAdapter> popularSearchesAdapterMembersInjector;

  /**
   * Reachable only through Builder.build, which has filled in every module by the time this runs.
   */
  private DaggerProflowersComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each factory receives the provider fields as they are at the moment it is
   * created, so a provider must be assigned before any line that passes it on, or the factory
   * would keep null. For example, the converter needs the Gson provider, the rest adapter builder
   * needs headers, converter and client, and the API service needs the rest adapter builder.
   */
  private void initialize(final Builder builder) {

    // The Gson provider is assigned inside the argument, so the Session injector and the converter
    // below share one scoped Gson instance.
    this.sessionMembersInjector =
        Session_MembersInjector.create(
            this.provideGsonProvider =
                ScopedProvider.create(DataModule_ProvideGsonFactory.create(builder.dataModule)));

    // The header interceptor comes from the app's own module and feeds both the rest adapter
    // builder and the API service.
    this.provideHeadersProvider =
        ScopedProvider.create(ProflowersModule_ProvideHeadersFactory.create(builder.proflowersModule));

    // Must come after the Gson provider above, which the converter factory receives.
    this.provideConverterProvider =
        ScopedProvider.create(
            DataModule_ProvideConverterFactory.create(
                builder.dataModule, provideGsonProvider));

    // Takes no other provider, so it could sit anywhere before the rest adapter builder.
    this.provideClientProvider =
        ScopedProvider.create(NetworkModule_ProvideClientFactory.create(builder.networkModule));

    // Scoped, so every caller gets one shared RestAdapter.Builder built from the shared headers,
    // converter and client.
    this.provideRestAdapterBuilderProvider =
        ScopedProvider.create(
            NetworkModule_ProvideRestAdapterBuilderFactory.create(
                builder.networkModule,
                provideHeadersProvider,
                provideConverterProvider,
                provideClientProvider));

    // The API service is built from the shared builder plus the same header interceptor, and is
    // stored on the proxy object rather than on this class.
    this.com_pelvobex_lib_network_Proxy.provideApiServiceProvider =
        ScopedProvider.create(
            NetworkModule_ProvideApiServiceFactory.create(
                builder.networkModule, provideRestAdapterBuilderProvider, provideHeadersProvider));

    // ApiClient receives the proxy's provider, so this must follow the assignment above.
    this.apiClientMembersInjector =
        ApiClient_MembersInjector.create(
            com_pelvobex_lib_network_Proxy.provideApiServiceProvider);

    this.provideBusProvider =
        ScopedProvider.create(DataModule_ProvideBusFactory.create(builder.dataModule));

    // Comes from ProflowersModule, the one module the Builder will not default. The image loader
    // below depends on it.
    this.provideApplicationProvider =
        ScopedProvider.create(ProflowersModule_ProvideApplicationFactory.create(builder.proflowersModule));

    // Must follow the application provider, which it receives.
    this.provideGlideProvider =
        ScopedProvider.create(
            DataModule_ProvideGlideFactory.create(
                builder.dataModule, provideApplicationProvider));

    // BaseFragment and BaseActivity get a no-op supertype injector and receive the bus and the
    // image loader. Here the order is bus then Glider, while the adapter injectors below take
    // Glider then bus.
    this.baseFragmentMembersInjector =
        BaseFragment_MembersInjector.create(
            MembersInjectors.<BaseFragment>noOp(), provideBusProvider, provideGlideProvider);

    this.baseActivityMembersInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity>noOp(), provideBusProvider, provideGlideProvider);

    // One AbsRecyclerViewBaseAdapter injector is created per item type, sixteen in all, each with
    // the same Glider and bus providers. Because those providers are scoped, every adapter
    // injected through this component shares one image loader and one bus.
    this.absRecyclerViewBaseAdapterMembersInjector =
        AbsRecyclerViewBaseAdapter_MembersInjector.create(
            MembersInjectors.<AbsRecyclerViewBaseAdapter>noOp(),
            provideGlideProvider,
            provideBusProvider);

    // delegatingTo reuses the parent injector unchanged. Injecting a QuickCheckoutRecyclerAdapter
    // therefore sets only what the Item adapter injector sets.
    this.quickCheckoutRecyclerAdapterMembersInjector =
        MembersInjectors.delegatingTo(absRecyclerViewBaseAdapterMembersInjector);

    this.absRecyclerViewBaseAdapterMembersInjector1 =
        AbsRecyclerViewBaseAdapter_MembersInjector.create(
            MembersInjectors.<AbsRecyclerViewBaseAdapter>noOp(),
            provideGlideProvider,
            provideBusProvider);

    this.paymentListAdapterMembersInjector =
        MembersInjectors.delegatingTo(absRecyclerViewBaseAdapterMembersInjector1);

    this.absRecyclerViewBaseAdapterMembersInjector2 =
        AbsRecyclerViewBaseAdapter_MembersInjector.create(
            MembersInjectors.<AbsRecyclerViewBaseAdapter>noOp(),
            provideGlideProvider,
            provideBusProvider);

    this.addressBookListAdapterMembersInjector =
        MembersInjectors.delegatingTo(absRecyclerViewBaseAdapterMembersInjector2);

    this.absRecyclerViewBaseAdapterMembersInjector3 =
        AbsRecyclerViewBaseAdapter_MembersInjector.create(
            MembersInjectors.<AbsRecyclerViewBaseAdapter>noOp(),
            provideGlideProvider,
            provideBusProvider);

    this.savedCardListAdapterMembersInjector =
        MembersInjectors.delegatingTo(absRecyclerViewBaseAdapterMembersInjector3);

    this.absRecyclerViewBaseAdapterMembersInjector4 =
        AbsRecyclerViewBaseAdapter_MembersInjector.create(
            MembersInjectors.<AbsRecyclerViewBaseAdapter>noOp(),
            provideGlideProvider,
            provideBusProvider);

    this.giftProductListRecyclerViewAdapterMembersInjector =
        MembersInjectors.delegatingTo(absRecyclerViewBaseAdapterMembersInjector4);

    this.absRecyclerViewBaseAdapterMembersInjector5 =
        AbsRecyclerViewBaseAdapter_MembersInjector.create(
            MembersInjectors.<AbsRecyclerViewBaseAdapter>noOp(),
            provideGlideProvider,
            provideBusProvider);

    this.recommendedAddressAdapterMembersInjector =
        MembersInjectors.delegatingTo(absRecyclerViewBaseAdapterMembersInjector5);

    this.absRecyclerViewBaseAdapterMembersInjector6 =
        AbsRecyclerViewBaseAdapter_MembersInjector.create(
            MembersInjectors.<AbsRecyclerViewBaseAdapter>noOp(),
            provideGlideProvider,
            provideBusProvider);

    this.orderHistoryListAdapterMembersInjector =
        MembersInjectors.delegatingTo(absRecyclerViewBaseAdapterMembersInjector6);

    this.absRecyclerViewBaseAdapterMembersInjector7 =
        AbsRecyclerViewBaseAdapter_MembersInjector.create(
            MembersInjectors.<AbsRecyclerViewBaseAdapter>noOp(),
            provideGlideProvider,
            provideBusProvider);

    this.orderHistoryDeliveryGroupLevelAdapterMembersInjector =
        MembersInjectors.delegatingTo(absRecyclerViewBaseAdapterMembersInjector7);

    this.absRecyclerViewBaseAdapterMembersInjector8 =
        AbsRecyclerViewBaseAdapter_MembersInjector.create(
            MembersInjectors.<AbsRecyclerViewBaseAdapter>noOp(),
            provideGlideProvider,
            provideBusProvider);

    this.facetListAdapterMembersInjector =
        MembersInjectors.delegatingTo(absRecyclerViewBaseAdapterMembersInjector8);

    this.absRecyclerViewBaseAdapterMembersInjector9 =
        AbsRecyclerViewBaseAdapter_MembersInjector.create(
            MembersInjectors.<AbsRecyclerViewBaseAdapter>noOp(),
            provideGlideProvider,
            provideBusProvider);

    // This is a two-step chain. The sub facet filter injector delegates to this one, which is the
    // Filter adapter injector itself, so all three fields hold the same object.
    this.multiSelectRecyclerViewAdapterMembersInjector =
        MembersInjectors.delegatingTo(absRecyclerViewBaseAdapterMembersInjector9);

    this.subFacetFilterAdapterMembersInjector =
        MembersInjectors.delegatingTo(multiSelectRecyclerViewAdapterMembersInjector);

    // Reuses the Item adapter injector built first instead of creating a new one.
    this.quickOrderConfirmationAdapterMembersInjector =
        MembersInjectors.delegatingTo(absRecyclerViewBaseAdapterMembersInjector);

    this.absRecyclerViewBaseAdapterMembersInjector10 =
        AbsRecyclerViewBaseAdapter_MembersInjector.create(
            MembersInjectors.<AbsRecyclerViewBaseAdapter>noOp(),
            provideGlideProvider,
            provideBusProvider);

    this.vasesAdapterMembersInjector =
        MembersInjectors.delegatingTo(absRecyclerViewBaseAdapterMembersInjector10);

    this.variationsAdapterMembersInjector =
        MembersInjectors.delegatingTo(absRecyclerViewBaseAdapterMembersInjector10);

    // Points at the DeliveryGroup injector rather than one of its own.
    this.orderHistoryDetailsAdapterMembersInjector =
        MembersInjectors.delegatingTo(absRecyclerViewBaseAdapterMembersInjector7);

    this.absRecyclerViewBaseAdapterMembersInjector11 =
        AbsRecyclerViewBaseAdapter_MembersInjector.create(
            MembersInjectors.<AbsRecyclerViewBaseAdapter>noOp(),
            provideGlideProvider,
            provideBusProvider);

    this.featuredTileRecyclerViewAdapterMembersInjector =
        MembersInjectors.delegatingTo(absRecyclerViewBaseAdapterMembersInjector11);

    this.absRecyclerViewBaseAdapterMembersInjector12 =
        AbsRecyclerViewBaseAdapter_MembersInjector.create(
            MembersInjectors.<AbsRecyclerViewBaseAdapter>noOp(),
            provideGlideProvider,
            provideBusProvider);

    this.selectAddonsAdapterMembersInjector =
        MembersInjectors.delegatingTo(absRecyclerViewBaseAdapterMembersInjector12);

    this.absRecyclerViewBaseAdapterMembersInjector13 =
        AbsRecyclerViewBaseAdapter_MembersInjector.create(
            MembersInjectors.<AbsRecyclerViewBaseAdapter>noOp(),
            provideGlideProvider,
            provideBusProvider);

    this.productAddonsAdapterMembersInjector =
        MembersInjectors.delegatingTo(absRecyclerViewBaseAdapterMembersInjector13);

    this.absRecyclerViewBaseAdapterMembersInjector14 =
        AbsRecyclerViewBaseAdapter_MembersInjector.create(
            MembersInjectors.<AbsRecyclerViewBaseAdapter>noOp(),
            provideGlideProvider,
            provideBusProvider);

    this.orderAddonsAdapterMembersInjector =
        MembersInjectors.delegatingTo(absRecyclerViewBaseAdapterMembersInjector14);

    this.absRecyclerViewBaseAdapterMembersInjector15 =
        AbsRecyclerViewBaseAdapter_MembersInjector.create(
            MembersInjectors.<AbsRecyclerViewBaseAdapter>noOp(),
            provideGlideProvider,
            provideBusProvider);

    this.popularSearchesAdapterMembersInjector =
        MembersInjectors.delegatingTo(absRecyclerViewBaseAdapterMembersInjector15);
  }

  /**
   * Passes the session to the injector created with the scoped Gson provider.
   */
  @Override
  public void inject(Session session) {
    sessionMembersInjector.injectMembers(session);
  }

  /**
   * The target is an ApiClient, whatever the parameter name says. Its injector was created with
   * the proxy's API service provider.
   */
  @Override
  public void inject(ApiClient targetActivity) {
    apiClientMembersInjector.injectMembers(targetActivity);
  }

  /**
   * No injector is kept for TealiumHelper. A fresh no-op injector is used, so this call leaves the
   * target unchanged.
   */
  @Override
  public void inject(TealiumHelper targetActivity) {
    MembersInjectors.<TealiumHelper>noOp().injectMembers(targetActivity);
  }

  @Override
  public void inject(BaseFragment targetActivity) {
    baseFragmentMembersInjector.injectMembers(targetActivity);
  }

  @Override
  public void inject(BaseActivity targetActivity) {
    baseActivityMembersInjector.injectMembers(targetActivity);
  }

  @Override
  public void inject(QuickCheckoutRecyclerAdapter targetActivity) {
    quickCheckoutRecyclerAdapterMembersInjector.injectMembers(targetActivity);
  }

  @Override
  public void inject(PaymentListAdapter targetActivity) {
    paymentListAdapterMembersInjector.injectMembers(targetActivity);
  }

  @Override
  public void inject(AddressBookListAdapter targetActivity) {
    addressBookListAdapterMembersInjector.injectMembers(targetActivity);
  }

  @Override
  public void inject(SavedCardListAdapter targetActivity) {
    savedCardListAdapterMembersInjector.injectMembers(targetActivity);
  }

  @Override
  public void inject(GiftProductListRecyclerViewAdapter targetActivity) {
    giftProductListRecyclerViewAdapterMembersInjector.injectMembers(targetActivity);
  }

  @Override
  public void inject(RecommendedAddressAdapter targetActivity) {
    recommendedAddressAdapterMembersInjector.injectMembers(targetActivity);
  }

  @Override
  public void inject(OrderHistoryListAdapter targetActivity) {
    orderHistoryListAdapterMembersInjector.injectMembers(targetActivity);
  }

  @Override
  public void inject(OrderHistoryDeliveryGroupLevelAdapter targetActivity) {
    orderHistoryDeliveryGroupLevelAdapterMembersInjector.injectMembers(targetActivity);
  }

  @Override
  public void inject(FacetListAdapter targetActivity) {
    facetListAdapterMembersInjector.injectMembers(targetActivity);
  }

  @Override
  public void inject(SubFacetFilterAdapter targetActivity) {
    subFacetFilterAdapterMembersInjector.injectMembers(targetActivity);
  }

  @Override
  public void inject(QuickOrderConfirmationAdapter targetActivity) {
    quickOrderConfirmationAdapterMembersInjector.injectMembers(targetActivity);
  }

  @Override
  public void inject(VasesAdapter targetActivity) {
    vasesAdapterMembersInjector.injectMembers(targetActivity);
  }

  @Override
  public void inject(VariationsAdapter targetActivity) {
    variationsAdapterMembersInjector.injectMembers(targetActivity);
  }

  @Override
  public void inject(OrderHistoryDetailsAdapter targetActivity) {
    orderHistoryDetailsAdapterMembersInjector.injectMembers(targetActivity);
  }

  @Override
  public void inject(FeaturedTileRecyclerViewAdapter targetActivity) {
    featuredTileRecyclerViewAdapterMembersInjector.injectMembers(targetActivity);
  }

  @Override
  public void inject(SelectAddonsAdapter targetActivity) {
    selectAddonsAdapterMembersInjector.injectMembers(targetActivity);
  }

  @Override
  public void inject(ProductAddonsAdapter targetActivity) {
    productAddonsAdapterMembersInjector.injectMembers(targetActivity);
  }

  @Override
  public void inject(OrderAddonsAdapter targetActivity) {
    orderAddonsAdapterMembersInjector.injectMembers(targetActivity);
  }

  @Override
  public void inject(PopularSearchesAdapter targetActivity) {
    popularSearchesAdapterMembersInjector.injectMembers(targetActivity);
  }

  /**
   * Collects module instances. Each setter rejects null at once with a NullPointerException naming
   * the module, and the last value set for a module wins.
   */
  public static final class Builder {
    private SincerelyModule sincerelyModule;
    private ProflowersModule proflowersModule;
    private NetworkModule networkModule;
    private DataModule dataModule;

    private Builder() {}

    /**
     * ProflowersModule has no default, so leaving it unset fails here with IllegalStateException.
     * The other three modules are created with their no-argument constructors when unset. The
     * defaults are written back into the Builder, so a second build reuses the same module
     * objects. Each call still returns a new component with its own scoped providers, so scoped
     * objects are not shared between components.
     */
    public ProflowersComponent build() {
      if (proflowersModule == null) {
        throw new IllegalStateException("proflowersModule must be set");
      }
      if (sincerelyModule == null) {
        this.sincerelyModule = new SincerelyModule();
      }
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      // The constructor reads the module fields directly, so it has to run after the defaults
      // above are filled in.
      return new DaggerProflowersComponent(this);
    }

    public Builder proflowersModule(ProflowersModule proflowersModule) {
      if (proflowersModule == null) {
        throw new NullPointerException("proflowersModule");
      }
      this.proflowersModule = proflowersModule;
      return this;
    }

    public Builder sincerelyModule(SincerelyModule sincerelyModule) {
      if (sincerelyModule == null) {
        throw new NullPointerException("sincerelyModule");
      }
      this.sincerelyModule = sincerelyModule;
      return this;
    }

    public Builder dataModule(DataModule dataModule) {
      if (dataModule == null) {
        throw new NullPointerException("dataModule");
      }
      this.dataModule = dataModule;
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      if (networkModule == null) {
        throw new NullPointerException("networkModule");
      }
      this.networkModule = networkModule;
      return this;
    }
  }
}
