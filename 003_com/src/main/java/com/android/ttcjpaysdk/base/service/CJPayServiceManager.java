package com.android.ttcjpaysdk.base.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the pay services by their interface. Each module registers its implementation once;
 * the cashier's own services (DEFAULTS) are made on their first lookup when no module registered
 * one; any other service nobody registered is null, and the callers then skip that feature.
 */
public class CJPayServiceManager {
    private static final CJPayServiceManager INSTANCE = new CJPayServiceManager();

    private final Map<Class<?>, ICJPayService> services = new ConcurrentHashMap<>();

    /** The built-in implementation of each cashier service, by class name (made when first asked for). */
    private static final Map<Class<?>, String> DEFAULTS = new ConcurrentHashMap<>();

    static {
        String impl = "com.android.ttcjpaysdk.base.service.impl.";
        DEFAULTS.put(ICJPayCounterService.class, impl + "CJPayCounterService");
        DEFAULTS.put(ICJPayVerifyService.class, impl + "CJPayVerifyService");
        DEFAULTS.put(ICJPayCombineService.class, impl + "CJPayCombineService");
        DEFAULTS.put(ICJPayIntegratedQrCodeService.class, impl + "CJPayQrCodeService");
        DEFAULTS.put(ISignAndPayService.class, impl + "CJPaySignAndPayService");
        DEFAULTS.put(ICJPayNormalBindCardService.class, impl + "CJPayNormalBindCardService");
        DEFAULTS.put(IUnionPayBindCardService.class, impl + "CJPayUnionPayBindCardService");
        DEFAULTS.put(IPayAgainService.class, impl + "CJPayPayAgainService");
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
        String name = DEFAULTS.get(type);
        if (service != null || name == null) {
            return service;
        }
        try {
            Object made = Class.forName(name).getDeclaredConstructor().newInstance();
            if (type.isInstance(made)) {
                service = (ICJPayService) made;
                services.put(type, service);
            }
        } catch (Throwable e) {
            service = null;
        }
        return service;
    }
}
