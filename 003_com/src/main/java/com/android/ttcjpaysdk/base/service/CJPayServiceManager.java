package com.android.ttcjpaysdk.base.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import com.android.ttcjpaysdk.base.service.impl.CJPayCombineService;
import com.android.ttcjpaysdk.base.service.impl.CJPayCounterService;
import com.android.ttcjpaysdk.base.service.impl.CJPayNormalBindCardService;
import com.android.ttcjpaysdk.base.service.impl.CJPayPayAgainService;
import com.android.ttcjpaysdk.base.service.impl.CJPayQrCodeService;
import com.android.ttcjpaysdk.base.service.impl.CJPaySignAndPayService;
import com.android.ttcjpaysdk.base.service.impl.CJPayUnionPayBindCardService;
import com.android.ttcjpaysdk.base.service.impl.CJPayVerifyService;

/**
 * Hands out the pay services by their interface. Each module registers its implementation once;
 * the cashier's own services (DEFAULTS) are made on their first lookup when no module registered
 * one; any other service nobody registered is null, and the callers then skip that feature.
 */
public class CJPayServiceManager {
    private static final CJPayServiceManager INSTANCE = new CJPayServiceManager();

    private final Map<Class<?>, ICJPayService> services = new ConcurrentHashMap<>();

    /** The built-in implementation of each cashier service (made when first asked for). */
    private static final Map<Class<?>, Supplier<ICJPayService>> DEFAULTS = new ConcurrentHashMap<>();

    static {
        DEFAULTS.put(ICJPayCounterService.class, CJPayCounterService::new);
        DEFAULTS.put(ICJPayVerifyService.class, CJPayVerifyService::new);
        DEFAULTS.put(ICJPayCombineService.class, CJPayCombineService::new);
        DEFAULTS.put(ICJPayIntegratedQrCodeService.class, CJPayQrCodeService::new);
        DEFAULTS.put(ISignAndPayService.class, CJPaySignAndPayService::new);
        DEFAULTS.put(ICJPayNormalBindCardService.class, CJPayNormalBindCardService::new);
        DEFAULTS.put(IUnionPayBindCardService.class, CJPayUnionPayBindCardService::new);
        DEFAULTS.put(IPayAgainService.class, CJPayPayAgainService::new);
    }

    private CJPayServiceManager() {
    }

    public static CJPayServiceManager getInstance() {
        return INSTANCE;
    }

    public <T extends ICJPayService> void registerIService(Class<T> type, T impl) {
        if (type == null) {
            return;
        }
        if (impl == null) {
            services.remove(type);
        } else {
            services.put(type, impl);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends ICJPayService> T getIService(Class<T> type) {
        if (type == null) {
            return null;
        }
        ICJPayService service = services.get(type);
        if (service == null) {
            service = createDefault(type);
        }
        return (T) service;
    }

    /** Makes and keeps the built-in implementation of [type]; null when it has none. */
    private synchronized ICJPayService createDefault(Class<?> type) {
        ICJPayService service = services.get(type);
        Supplier<ICJPayService> factory = DEFAULTS.get(type);
        if (service != null || factory == null) {
            return service;
        }
        service = factory.get();
        services.put(type, service);
        return service;
    }
}
