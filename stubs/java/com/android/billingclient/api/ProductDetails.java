/*
 * Stand-in for the Play Billing Library (com.android.billingclient.api): one product of the
 * stand-in catalogue. A one-time product has one price; a subscription has one offer (token
 * "offer-<productId>") with one pricing phase.
 */
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class ProductDetails {
    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails oneTime;
    private final List<SubscriptionOfferDetails> offers;

    /** From a catalogue entry: productId, type, price, priceAmountMicros, priceCurrencyCode. */
    ProductDetails(JSONObject entry) {
        productId = entry.optString("productId");
        productType = entry.optString("type");
        boolean subs = BillingClient.ProductType.SUBS.equals(productType);
        // Prices come from the entry's top level, whereas the library's details JSON nests a
        // one-time price in an oneTimePurchaseOfferDetails object.
        oneTime = subs ? null : new OneTimePurchaseOfferDetails(entry);
        offers = subs ? Collections.singletonList(new SubscriptionOfferDetails(productId, new PricingPhase(entry))) : null;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTime;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    /** A price as the store formats it, in micros, and its currency. */
    static class Price {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        Price(JSONObject entry) {
            formattedPrice = entry.optString("price");
            priceAmountMicros = entry.optLong("priceAmountMicros");
            priceCurrencyCode = entry.optString("priceCurrencyCode");
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }

    public static class OneTimePurchaseOfferDetails extends Price {
        OneTimePurchaseOfferDetails(JSONObject entry) {
            super(entry);
        }
    }

    /**
     * This carries only a price, whereas the library's pricing phase also has getBillingPeriod,
     * getBillingCycleCount and getRecurrenceMode.
     */
    public static class PricingPhase extends Price {
        PricingPhase(JSONObject entry) {
            super(entry);
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) {
            this.list = list;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    public static class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String productId, PricingPhase phase) {
            // The offer token is made from the product id, whereas the library's offer tokens are
            // opaque strings from the store.
            offerToken = "offer-" + productId;
            pricingPhases = new PricingPhases(Collections.singletonList(phase));
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }
}
