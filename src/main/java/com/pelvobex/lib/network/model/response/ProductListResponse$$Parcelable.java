/*
 * Wraps a ProductListResponse so Android can pass it in a Parcel, reading and writing its private
 * fields by name through Parceler's InjectionUtil. writeToParcel and the Creator each start a new
 * IdentityCollection and hand it to the static write and read. Those two methods must walk the
 * same sequence: identity id, resultsTotal, pagination, documents, facets. The collection maps
 * each instance to an integer id, so an instance met again in one pass is written as its id alone
 * and read back as the same object.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcelable;

public class ProductListResponse$$Parcelable
    implements Parcelable, org.parceler.ParcelWrapper<com.pelvobex.lib.network.model.response.ProductListResponse>
{

    /**
     * The wrapped response, set once by the constructor and returned by getParcel: either the
     * caller's instance or the one rebuilt by read.
     */
    private com.pelvobex.lib.network.model.response.ProductListResponse productListResponse$$2;
    /**
     * Android uses this to rebuild the wrapper from a Parcel; it delegates to read.
     */
    public final static Parcelable.Creator<com.pelvobex.lib.network.model.response.ProductListResponse$$Parcelable> CREATOR = new com.pelvobex.lib.network.model.response.ProductListResponse$$Parcelable.Creator$$4();

    public ProductListResponse$$Parcelable(com.pelvobex.lib.network.model.response.ProductListResponse productListResponse$$3) {
        productListResponse$$2 = productListResponse$$3;
    }

    /**
     * Each call gets its own IdentityCollection, so ids are only shared inside this one write.
     */
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(productListResponse$$2, parcel$$0, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.pelvobex.lib.network.model.response.ProductListResponse productResponse, android.os.Parcel parcel$$1, int flags, org.parceler.IdentityCollection identityMap$$0) {
        // getKey returns -1 for an instance not yet written in this pass; any other value is the
        // id it was first given.
        int identity$$0 = identityMap$$0 .getKey(productResponse);
        if (identity$$0 != -1) {
            // Already written, so only the id goes out, and read returns the instance it built
            // earlier for that id.
            parcel$$1 .writeInt(identity$$0);
        } else {
            // put assigns a new id, which is written before the fields so that read can register
            // the object under it.
            identity$$0 = identityMap$$0 .put(productResponse);
            parcel$$1 .writeInt(identity$$0);
            // resultsTotal is a marker int followed by the value: 42 becomes 1 then 42, and null
            // becomes a single -1 with nothing after it.
            if (org.parceler.InjectionUtil.getField(java.lang.Integer.class, com.pelvobex.lib.network.model.response.ProductListResponse.class, productResponse, "resultsTotal")== null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt(org.parceler.InjectionUtil.getField(java.lang.Integer.class, com.pelvobex.lib.network.model.response.ProductListResponse.class, productResponse, "resultsTotal"));
            }
            // writeParcelable also records the Pagination's class, so read can recreate it with a
            // class loader.
            parcel$$1 .writeParcelable(((com.pelvobex.lib.model.product.Pagination) org.parceler.InjectionUtil.getField(com.pelvobex.lib.model.product.Pagination.class, com.pelvobex.lib.network.model.response.ProductListResponse.class, productResponse, "pagination")), flags);
            // Lists are written as a count followed by each element, and -1 stands for a null
            // list, so a null list and an empty one (count 0) stay distinct after a round trip.
            if (org.parceler.InjectionUtil.getField(new org.parceler.InjectionUtil.GenericType<java.util.List<com.pelvobex.lib.model.product.Document>>(), com.pelvobex.lib.network.model.response.ProductListResponse.class, productResponse, "documents")== null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(org.parceler.InjectionUtil.getField(new org.parceler.InjectionUtil.GenericType<java.util.List<com.pelvobex.lib.model.product.Document>>(), com.pelvobex.lib.network.model.response.ProductListResponse.class, productResponse, "documents").size());
                for (com.pelvobex.lib.model.product.Document document$$0: org.parceler.InjectionUtil.getField(new org.parceler.InjectionUtil.GenericType<java.util.List<com.pelvobex.lib.model.product.Document>>()
                , com.pelvobex.lib.network.model.response.ProductListResponse.class, productResponse, "documents")) {
                    parcel$$1 .writeParcelable(((com.pelvobex.lib.model.product.Document) document$$0), flags);
                }
            }
            // Facets use the same count-then-elements layout as documents and come after them.
            if (org.parceler.InjectionUtil.getField(new org.parceler.InjectionUtil.GenericType<java.util.List<com.pelvobex.lib.model.product.Facet>>(), com.pelvobex.lib.network.model.response.ProductListResponse.class, productResponse, "facets")== null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(org.parceler.InjectionUtil.getField(new org.parceler.InjectionUtil.GenericType<java.util.List<com.pelvobex.lib.model.product.Facet>>(), com.pelvobex.lib.network.model.response.ProductListResponse.class, productResponse, "facets").size());
                for (com.pelvobex.lib.model.product.Facet facet$$0: org.parceler.InjectionUtil.getField(new org.parceler.InjectionUtil.GenericType<java.util.List<com.pelvobex.lib.model.product.Facet>>()
                , com.pelvobex.lib.network.model.response.ProductListResponse.class, productResponse, "facets")) {
                    parcel$$1 .writeParcelable(((com.pelvobex.lib.model.product.Facet) facet$$0), flags);
                }
            }
        }
    }

    /**
     * Returning 0 declares that the written contents hold no file descriptors.
     */
    public int describeContents() {
        return  0;
    }

    public com.pelvobex.lib.network.model.response.ProductListResponse getParcel() {
        return productListResponse$$2;
    }

    /**
     * Consumes ints in exactly the order write produced them; reading one out of place would shift
     * every later value into the wrong field.
     */
    public static com.pelvobex.lib.network.model.response.ProductListResponse read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identityMap$$1) {
        com.pelvobex.lib.network.model.response.ProductListResponse productListResponse$$0;
        int identity$$1 = parcel$$3 .readInt();
        // A known id is either a finished instance to reuse or a reserved slot whose instance is
        // still being built.
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                // The id is still reserved, so the instance it names is not yet complete; the read
                // stops with an exception instead of returning it.
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            productListResponse$$0 = ((com.pelvobex.lib.network.model.response.ProductListResponse) identityMap$$1 .get(identity$$1));
        } else {
            // The reserved slot is filled with the new, still empty instance before any field is
            // read.
            int reservation$$0 = identityMap$$1 .reserve();
            productListResponse$$0 = new com.pelvobex.lib.network.model.response.ProductListResponse();
            identityMap$$1 .put(reservation$$0, productListResponse$$0);
            Integer integer$$3;
            // Any negative marker means null, although write only ever emits -1 or 1.
            if (parcel$$3 .readInt() < 0) {
                integer$$3 = null;
            } else {
                integer$$3 = parcel$$3 .readInt();
            }
            org.parceler.InjectionUtil.setField(com.pelvobex.lib.network.model.response.ProductListResponse.class, productListResponse$$0, "resultsTotal", integer$$3);
            // readParcelable needs a class loader to create the Pagination; this class's own
            // loader is used here and for every list element.
            org.parceler.InjectionUtil.setField(com.pelvobex.lib.network.model.response.ProductListResponse.class, productListResponse$$0, "pagination", ((com.pelvobex.lib.model.product.Pagination) parcel$$3 .readParcelable(com.pelvobex.lib.network.model.response.ProductListResponse$$Parcelable.class.getClassLoader())));
            java.util.List<com.pelvobex.lib.model.product.Document> list$$3;
            // A count of -1 gives a null list, 0 gives an empty ArrayList, and 3 reads three
            // Document objects in the order they were written.
            int count$$2 = parcel$$3 .readInt();
            if (count$$2 < 0) {
                list$$3 = null;
            } else {
                // The count presizes the list to the number of elements about to be read.
                list$$3 = new java.util.ArrayList<com.pelvobex.lib.model.product.Document>(count$$2);
                for (int i$$2 = 0; i$$2 < count$$2; i$$2++) {
                    list$$3 .add(((com.pelvobex.lib.model.product.Document) parcel$$3 .readParcelable(com.pelvobex.lib.network.model.response.ProductListResponse$$Parcelable.class.getClassLoader())));
                }
            }
            org.parceler.InjectionUtil.setField(com.pelvobex.lib.network.model.response.ProductListResponse.class, productListResponse$$0, "documents", list$$3);
            java.util.List<com.pelvobex.lib.model.product.Facet> list$$4;
            // Facets follow the same count rule as documents.
            int count$$3 = parcel$$3 .readInt();
            if (count$$3 < 0) {
                list$$4 = null;
            } else {
                list$$4 = new java.util.ArrayList<com.pelvobex.lib.model.product.Facet>(count$$3);
                for (int i$$3 = 0; i$$3 < count$$3; i$$3++) {
                    list$$4 .add(((com.pelvobex.lib.model.product.Facet) parcel$$3 .readParcelable(com.pelvobex.lib.network.model.response.ProductListResponse$$Parcelable.class.getClassLoader())));
                }
            }
            org.parceler.InjectionUtil.setField(com.pelvobex.lib.network.model.response.ProductListResponse.class, productListResponse$$0, "facets", list$$4);
            // Once all fields are set, the object is registered under the id read from the parcel,
            // so later references to that id in this read return this instance.
            identityMap$$1 .put(identity$$1, productListResponse$$0);

        }
        return productListResponse$$0;
    }

    private static class Creator$$4
        implements Parcelable.Creator<com.pelvobex.lib.network.model.response.ProductListResponse$$Parcelable>
    {


        public com.pelvobex.lib.network.model.response.ProductListResponse$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            // Uses a new IdentityCollection per parcel, matching the one writeToParcel starts.
            return new com.pelvobex.lib.network.model.response.ProductListResponse$$Parcelable(read(parcel$$2, new org.parceler.IdentityCollection()));
        }

        public com.pelvobex.lib.network.model.response.ProductListResponse$$Parcelable[] newArray(int size) {
            // Required by Parcelable.Creator; the array's entries start as null.
            return new com.pelvobex.lib.network.model.response.ProductListResponse$$Parcelable[size] ;
        }

    }

}
