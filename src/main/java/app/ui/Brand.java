/*
 * Immutable value describing a brand: its identifier, display name, logo and QR urls, theme
 * colour, slogan and a capability list, with link and title copied from qrUrl and name. Equality,
 * hashing and toString use the seven constructor fields, and the six-argument constructor supplies
 * an empty capability list.
 */
package app.ui;

import app.util.ErrorReporter;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class Brand {
    /**
     * Raw List compared with areEqual in equals and added last in hashCode, so two brands with
     * equal lists compare equal.
     */
    public final List capabilities;
    public final String code;
    public final String logoUrl;
    public final String name;
    public final String qrUrl;
    public final String slogan;
    public final String themeColor;
    /**
     * The brand's channel link (its service address) and the title it is opened under (the
     * brand's name). Both follow from the fields above, so equals and hashCode still cover them.
     */
    public final String link;
    public final String title;

    /**
     * Uses EmptyList.INSTANCE instead of null for capabilities, because hashCode calls
     * capabilities.hashCode() directly.
     */
    public Brand(String code, String name, String logoUrl, String themeColor, String slogan, String qrUrl) {
        this(code, name, logoUrl, themeColor, slogan, qrUrl, EmptyList.INSTANCE);
    }

    @Override
    public final boolean equals(Object obj) {
        // Fields are compared one by one with Kotlin's null-safe areEqual, and the method returns
        // false at the first mismatch; link and title need no check of their own.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Brand)) {
            return false;
        }
        Brand brand = (Brand) obj;
        String otherCode = brand.code;
        if (!Intrinsics.areEqual(this.code, otherCode)) {
            return false;
        }
        String otherName = brand.name;
        if (!Intrinsics.areEqual(this.name, otherName)) {
            return false;
        }
        String otherLogoUrl = brand.logoUrl;
        if (!Intrinsics.areEqual(this.logoUrl, otherLogoUrl)) {
            return false;
        }
        String otherThemeColor = brand.themeColor;
        if (!Intrinsics.areEqual(this.themeColor, otherThemeColor)) {
            return false;
        }
        String otherSlogan = brand.slogan;
        if (!Intrinsics.areEqual(this.slogan, otherSlogan)) {
            return false;
        }
        String otherQrUrl = brand.qrUrl;
        if (!Intrinsics.areEqual(this.qrUrl, otherQrUrl)) {
            return false;
        }
        List otherCapabilities = brand.capabilities;
        return Intrinsics.areEqual(this.capabilities, otherCapabilities);
    }

    @Override
    public final int hashCode() {
        // Folds the fields in the order code, name, logoUrl, themeColor, slogan, qrUrl:
        // code.hashCode() times 31 seeds the innermost mixStringHash call, and each result feeds
        // the next call with factor 31. Because of the direct hashCode() call, code must be
        // non-null or this throws NullPointerException.
        int hash = ErrorReporter.mixStringHash(this.qrUrl, ErrorReporter.mixStringHash(this.slogan, ErrorReporter.mixStringHash(this.themeColor, ErrorReporter.mixStringHash(this.logoUrl, ErrorReporter.mixStringHash(this.name, this.code.hashCode() * 31, 31), 31), 31), 31), 31);
        // The capability hash is added to the folded string hash rather than folded in.
        return this.capabilities.hashCode() + hash;
    }

    @Override
    public final String toString() {
        // link and title are left out because they repeat qrUrl and name; the output reads
        // Brand(code=..., name=..., ..., capabilities=...).
        StringBuilder sb = new StringBuilder("Brand(code=");
        sb.append(this.code);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", logoUrl=");
        sb.append(this.logoUrl);
        sb.append(", themeColor=");
        sb.append(this.themeColor);
        sb.append(", slogan=");
        sb.append(this.slogan);
        sb.append(", qrUrl=");
        sb.append(this.qrUrl);
        sb.append(", capabilities=");
        sb.append(this.capabilities);
        sb.append(')');
        return sb.toString();
    }

    /**
     * Stores the arguments without null checks, and capabilities keeps the caller's list reference
     * rather than a copy.
     */
    public Brand(String code, String name, String logoUrl, String themeColor, String slogan, String qrUrl, List capabilities) {
        this.code = code;
        this.name = name;
        this.logoUrl = logoUrl;
        this.themeColor = themeColor;
        this.slogan = slogan;
        this.qrUrl = qrUrl;
        this.capabilities = capabilities;
        this.link = qrUrl;
        this.title = name;
    }
}
