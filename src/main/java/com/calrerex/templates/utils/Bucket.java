/*
 * Holds a shopping cart: a product list with a parallel count map, plus an optional address,
 * seller, discount, description and a Bundle for extra values. Products are matched by getId, so a
 * new instance with an existing id replaces the stored one. Most mutators end in
 * notifyContentChanged, which passes the summed count to every registered listener; setDescription
 * and Bundle edits notify no one. getTotalPrice combines item prices with delivery, packing,
 * discount and tax in a fixed order.
 */
package com.calrerex.templates.utils;

import android.os.Bundle;

import com.calrerex.templates.retro.BaseAddress;
import com.calrerex.templates.retro.BaseSeller;
import com.calrerex.templates.retro.Discount;
import com.calrerex.templates.retro.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Bucket {

    private Discount discount;
    private BaseSeller seller;
    private BaseAddress address;
    private String description;
    /**
     * Every product in this list has an entry in productCounts under the same instance;
     * getTotalCount and getItems(true) unbox those entries and rely on this.
     */
    private ArrayList<BaseProduct> products = new ArrayList<>();
    /**
     * Keys are always the instances stored in products, reached through getBaseProduct, so lookups
     * never compare two different instances for equality.
     */
    private HashMap<BaseProduct, Integer> productCounts = new HashMap<>();
    private List<BucketContentChangeListener> contentChangeListeners = new ArrayList<>();
    private Bundle bundle = new Bundle();

    /**
     * Listeners are told of the reset with a count of 0.
     */
    public void reset() {
        bundle.clear();
        address = null;
        seller = null;
        discount = null;
        description = null;
        products.clear();
        productCounts.clear();
        notifyContentChanged();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public ArrayList<BaseProduct> getProducts() {
        return new ArrayList<>(products);
    }

    private void notifyContentChanged() {
        int totalCount = getTotalCount();
        for (BucketContentChangeListener listener : contentChangeListeners) {
            listener.onBucketContentChanged(this, totalCount);
        }
    }

    public void setAddress(BaseAddress address) {
        this.address = address;
        notifyContentChanged();
    }

    public void setSeller(BaseSeller seller) {
        this.seller = seller;
        notifyContentChanged();
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
        notifyContentChanged();
    }

    public BaseAddress getAddress() {
        return address;
    }

    public BaseSeller getSeller() {
        return seller;
    }

    public Discount getDiscount() {
        return discount;
    }

    public int increase(Product product) {
        // A product not yet stored counts as 0, so the first increase stores it with count 1.
        setCount(product, getCount(product) + 1);
        notifyContentChanged();
        return getCount(product);
    }

    public int decrease(Product product) {
        // A product whose count drops to 0 stays in the list; getItems(true) leaves it out.
        setCount(product, getCount(product) - 1);
        notifyContentChanged();
        return getCount(product);
    }

    public interface BaseProduct {
        long getId();

        int getPrice();
    }

    public ArrayList<? extends BaseProduct> getItems() {
        return getItems(false);
    }

    public ArrayList<? extends BaseProduct> getItems(boolean positiveCountOnly) {
        ArrayList<BaseProduct> res = new ArrayList<>();
        for (BaseProduct item : products) {
            if (!positiveCountOnly) {
                res.add(item);

                continue;
            }
            if (productCounts.get(item) > 0) {
                res.add(item);
            }
        }
        return res;
    }

    public void setCount(Product product, int count) {
        if (!exists(product)) {
            productCounts.put(product, count);
            products.add(product);
            notifyContentChanged();
            return;
        }
        // Replacing an existing id removes the old instance from both structures and appends the
        // new one at the end: with [A(id 1), B(id 2)], setCount(A2 with id 1, 3) leaves [B, A2],
        // with A2 counted 3.
        BaseProduct existing = getBaseProduct(product);
        products.remove(existing);
        productCounts.remove(existing);
        products.add(product);
        productCounts.put(product, count);
        notifyContentChanged();
    }

    public int getCount(BaseProduct product) {
        if (!exists(product)) {
            return 0;
        }
        return productCounts.get(getBaseProduct(product));
    }

    public boolean exists(BaseProduct product) {
        return getBaseProduct(product) != null;
    }

    /**
     * Linear scan that returns the first stored product with the same id, or null.
     */
    public BaseProduct getBaseProduct(BaseProduct p) {
        for (BaseProduct v : products) {
            if (v.getId() == p.getId()) {
                return v;
            }
        }
        return null;
    }

    public int getTotalPrice() {
        return getTotalPrice(true);
    }

    public int getTotalPrice(boolean apply_discount) {
        return getTotalPrice(apply_discount, true);
    }

    /**
     * Example: two items at 1000 and one at 500 give 2500; delivery 200 and packing 100 make 2800;
     * a 10% discount is 280, but a cap of 250 leaves 2550; a tax of 9 adds 229.5, truncated to
     * 2779.
     */
    public int getTotalPrice(boolean apply_discount, boolean apply_tax) {
        int price = 0;
        for (BaseProduct item : getItems(true)) {
            price += item.getPrice() * getCount(item);
        }
        if (address != null) {
            int deliverPrice = address.getDeliverPrice();
            if (deliverPrice > 0) {
                price += deliverPrice;
            }
        }

        if (seller != null) {
            int packingPrice = seller.getPackingPrice();
            if (packingPrice > 0) {
                price += packingPrice;
            }
        }

        if (discount != null && apply_discount) {
            // Integer division truncates the percentage, and the discount is taken after delivery
            // and packing are included.
            int discountAmount = (discount.getDiscountAmountPercent() * price) / 100;
            if (discountAmount > discount.getMaxDiscountAmount()) {
                discountAmount = discount.getMaxDiscountAmount();
            }
            price = price - discountAmount;
        }
        if (apply_tax && seller != null) {
            if (seller.getTaxAmount() > 0) {
                // Tax is computed in float on the discounted total, and the cast drops any
                // fraction.
                price = (int) (price + (seller.getTaxAmount() / 100f) * price);
            }
        }
        return price;
    }

    public int getTotalCount() {
        int count = 0;
        for (BaseProduct item : products) {
            // Zero counts add nothing.
            count += productCounts.get(item);
        }
        return count;
    }

    public void addContentChangeListener(BucketContentChangeListener listener) {
        // Removing first keeps each listener registered at most once.
        removeContentChangeListener(listener);
        contentChangeListeners.add(listener);
    }

    public void removeContentChangeListener(BucketContentChangeListener listener) {
        contentChangeListeners.remove(listener);
    }

    public interface BucketContentChangeListener {
        void onBucketContentChanged(Bucket bucket, int count);
    }
}
