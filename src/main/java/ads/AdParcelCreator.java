package ads;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.ads.internal.client.zzdu;
import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.internal.ads.zzbhk;
import com.google.android.gms.internal.ads.zzbnz;
import com.google.android.gms.internal.ads.zzbtt;
import com.google.android.gms.internal.ads.zzbwe;
import com.google.android.gms.internal.ads.zzbws;
import com.google.android.gms.internal.ads.zzbwv;
import com.google.android.gms.internal.ads.zzbwx;
import com.google.android.gms.internal.ads.zzbwz;
import com.google.android.gms.internal.ads.zzbxs;
import com.google.android.gms.internal.ads.zzbxu;
import com.google.android.gms.internal.ads.zzbyo;
import com.google.android.gms.internal.ads.zzbyt;
import com.google.android.gms.internal.ads.zzbzo;
import com.google.android.gms.internal.ads.zzcac;
import com.google.android.gms.internal.ads.zzcbk;
import com.google.android.gms.internal.ads.zzcd;
import com.google.android.gms.internal.ads.zzfjj;
import com.google.android.gms.internal.ads.zzfsn;
import com.google.android.gms.internal.ads.zzfsq;
import com.google.android.gms.internal.ads.zzfss;
import com.google.android.gms.internal.ads.zzfsz;
import com.google.android.gms.internal.ads.zzftb;
import com.google.android.gms.internal.ads.zzgh;
import com.google.android.gms.internal.ads.zzgk;
import com.google.android.gms.internal.ads.zzgn;

import parcels.ParcelReader;

import java.util.ArrayList;

/** <p>A {@link android.os.Parcelable.Creator} that reads the ads parcelable selected by {@code type}.</p> */
public final class AdParcelCreator implements Parcelable.Creator {

    /** Selects which parcelable class this creator reads and allocates. */
    public final int type;

    public AdParcelCreator(final int type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object createFromParcel(final Parcel parcel) {
        switch (type) {
            case 0: {
                int size = ParcelReader.readObjectHeader(parcel);
                int id = 0, gravity = 0, shape = 0;

                while (parcel.dataPosition() < size) {
                    int key = parcel.readInt();
                    switch ((char) key) {
                        case '\u0001':
                            id = ParcelReader.readInt(parcel, key);
                            break;
                        case '\u0002':
                            gravity = ParcelReader.readInt(parcel, key);
                            break;
                        case '\u0003':
                            shape = ParcelReader.readInt(parcel, key);
                            break;
                        default:
                            ParcelReader.skipUnknownField(parcel, key);
                    }
                }

                ParcelReader.ensureAtEnd(parcel, size);
                return new zzbtt(id, gravity, shape);
            }
            case 1: {
                int size = ParcelReader.readObjectHeader(parcel);
                IBinder mediatedAdapter = null, listener = null;

                while (parcel.dataPosition() < size) {
                    int key = parcel.readInt();
                    switch ((char) key) {
                        case '\u0001':
                            mediatedAdapter = ParcelReader.readIBinder(parcel, key);
                            break;
                        case '\u0002':
                            listener = ParcelReader.readIBinder(parcel, key);
                            break;
                        default:
                            ParcelReader.skipUnknownField(parcel, key);
                    }
                }

                ParcelReader.ensureAtEnd(parcel, size);
                return new zzbwe(mediatedAdapter, listener);
            }
            case 2: {
                int size = ParcelReader.readObjectHeader(parcel);

                Bundle extras = null;
                zzq field4 = null;
                String androidId = null, gmsVersion = null, field9 = null;
                ApplicationInfo appInfo = null;
                PackageInfo packageInfo = null;
                String field10 = null;
                VersionInfoParcel versionInfo = null;
                Bundle field12 = null;
                ArrayList numbers1 = null;
                Bundle extras1 = null;
                String field21 = null, field26 = null;
                ArrayList numbers2 = null;
                zzbhk field29 = null;
                ArrayList strs1 = null;
                String field28 = null, field33 = null, field39 = null, field41 = null;
                zzl field3 = null;
                Bundle field44 = null;
                String field45 = null;
                zzdu field46 = null;
                Bundle field48 = null;
                String field49 = null, field50 = null, field51 = null;
                ArrayList strs3 = null;
                String field54 = null;
                ArrayList strs4 = null, strs5 = null;
                String field61 = null;
                zzbnz field63 = null;
                String field64 = null;
                Bundle field65 = null;

                int versionCode = 0, v = 0, bg = 0, viewDirection = 0, titleBackgroundColor = 0, titleTextColor = 0, seconds = 0, height = 0;
                long installId = 0L, adId = 0L;
                float aspectRatio = 0.0F, currentWidth = 0.0F;
                boolean manual = false, jsEnabled = false, autoPlay = false, iconVertShown = false, tabletDevice = false, tv = false, purchase = false, icon_donotaddthisbool = false, isDeviceSilent = false;

                while (parcel.dataPosition() < size) {
                    int key = parcel.readInt();

                    switch ((char) key) {
                        case '\u0001':
                            versionCode = ParcelReader.readInt(parcel, key);
                            break;
                        case '\u0002':
                            extras = ParcelReader.readBundle(parcel, key);
                            break;
                        case '\u0003':
                            field3 = (zzl) ParcelReader.readParcelable(parcel, key, zzl.CREATOR);
                            break;
                        case '\u0004':
                            field4 = (zzq) ParcelReader.readParcelable(parcel, key, zzq.CREATOR);
                            break;
                        case '\u0005':
                            androidId = ParcelReader.readString(parcel, key);
                            break;
                        case '\u0006':
                            appInfo = (ApplicationInfo) ParcelReader.readParcelable(parcel, key, ApplicationInfo.CREATOR);
                            break;
                        case '\u0007':
                            packageInfo = (PackageInfo) ParcelReader.readParcelable(parcel, key, PackageInfo.CREATOR);
                            break;
                        case '\b':
                            gmsVersion = ParcelReader.readString(parcel, key);
                            break;
                        case '\t':
                            field9 = ParcelReader.readString(parcel, key);
                            break;
                        case '\n':
                            field10 = ParcelReader.readString(parcel, key);
                            break;
                        case '\u000b':
                            versionInfo = (VersionInfoParcel) ParcelReader.readParcelable(parcel, key, VersionInfoParcel.CREATOR);
                            break;
                        case '\f':
                            field12 = ParcelReader.readBundle(parcel, key);
                            break;
                        case '\r':
                            v = ParcelReader.readInt(parcel, key);
                            break;
                        case '\u000e':
                            numbers1 = ParcelReader.readList(parcel, key);
                            break;
                        case '\u000f':
                            extras1 = ParcelReader.readBundle(parcel, key);
                            break;
                        case '\u0010':
                            manual = ParcelReader.readBoolean(parcel, key);
                            break;
                        case '\u0012':
                            bg = ParcelReader.readInt(parcel, key);
                            break;
                        case '\u0013':
                            viewDirection = ParcelReader.readInt(parcel, key);
                            break;
                        case '\u0014':
                            aspectRatio = ParcelReader.readFloat(parcel, key);
                            break;
                        case '\u0015':
                            field21 = ParcelReader.readString(parcel, key);
                            break;
                        case '\u0019':
                            installId = ParcelReader.readLong(parcel, key);
                            break;
                        case '\u001a':
                            field26 = ParcelReader.readString(parcel, key);
                            break;
                        case '\u001b':
                            numbers2 = ParcelReader.readList(parcel, key);
                            break;
                        case '\u001c':
                            field28 = ParcelReader.readString(parcel, key);
                            break;
                        case '\u001d':
                            field29 = (zzbhk) ParcelReader.readParcelable(parcel, key, zzbhk.CREATOR);
                            break;
                        case '\u001e':
                            strs1 = ParcelReader.readList(parcel, key);
                            break;
                        case '\u001f':
                            adId = ParcelReader.readLong(parcel, key);
                            break;
                        case '!':
                            field33 = ParcelReader.readString(parcel, key);
                            break;
                        case '"':
                            currentWidth = ParcelReader.readFloat(parcel, key);
                            break;
                        case '#':
                            titleBackgroundColor = ParcelReader.readInt(parcel, key);
                            break;
                        case '$':
                            titleTextColor = ParcelReader.readInt(parcel, key);
                            break;
                        case '%':
                            tabletDevice = ParcelReader.readBoolean(parcel, key);
                            break;
                        case '\'':
                            field39 = ParcelReader.readString(parcel, key);
                            break;
                        case '(':
                            jsEnabled = ParcelReader.readBoolean(parcel, key);
                            break;
                        case ')':
                            field41 = ParcelReader.readString(parcel, key);
                            break;
                        case '*':
                            tv = ParcelReader.readBoolean(parcel, key);
                            break;
                        case '+':
                            seconds = ParcelReader.readInt(parcel, key);
                            break;
                        case ',':
                            field44 = ParcelReader.readBundle(parcel, key);
                            break;
                        case '-':
                            field45 = ParcelReader.readString(parcel, key);
                            break;
                        case '.':
                            field46 = (zzdu) ParcelReader.readParcelable(parcel, key, zzdu.CREATOR);
                            break;
                        case '/':
                            autoPlay = ParcelReader.readBoolean(parcel, key);
                            break;
                        case '0':
                            field48 = ParcelReader.readBundle(parcel, key);
                            break;
                        case '1':
                            field49 = ParcelReader.readString(parcel, key);
                            break;
                        case '2':
                            field50 = ParcelReader.readString(parcel, key);
                            break;
                        case '3':
                            field51 = ParcelReader.readString(parcel, key);
                            break;
                        case '4':
                            purchase = ParcelReader.readBoolean(parcel, key);
                            break;
                        case '5':
                            // Integer list stored inline: element count followed by the values
                            int length = ParcelReader.readSize(parcel, key);
                            int start = parcel.dataPosition();

                            if (length == 0) {
                                strs3 = null;
                            } else {
                                strs3 = new ArrayList();
                                int count = parcel.readInt();
                                for (int index = 0; index < count; index++) {
                                    strs3.add(parcel.readInt());
                                }

                                parcel.setDataPosition(start + length);
                            }
                            break;
                        case '6':
                            field54 = ParcelReader.readString(parcel, key);
                            break;
                        case '7':
                            strs4 = ParcelReader.readList(parcel, key);
                            break;
                        case '8':
                            height = ParcelReader.readInt(parcel, key);
                            break;
                        case '9':
                            icon_donotaddthisbool = ParcelReader.readBoolean(parcel, key);
                            break;
                        case ':':
                            isDeviceSilent = ParcelReader.readBoolean(parcel, key);
                            break;
                        case ';':
                            iconVertShown = ParcelReader.readBoolean(parcel, key);
                            break;
                        case '<':
                            strs5 = ParcelReader.readList(parcel, key);
                            break;
                        case '=':
                            field61 = ParcelReader.readString(parcel, key);
                            break;
                        case '?':
                            field63 = (zzbnz) ParcelReader.readParcelable(parcel, key, zzbnz.CREATOR);
                            break;
                        case '@':
                            field64 = ParcelReader.readString(parcel, key);
                            break;
                        case 'A':
                            field65 = ParcelReader.readBundle(parcel, key);
                            break;
                        default:
                            ParcelReader.skipUnknownField(parcel, key);
                    }
                }

                ParcelReader.ensureAtEnd(parcel, size);
                return new zzbws(versionCode, extras, field3, field4, androidId, appInfo, packageInfo, gmsVersion, field9, field10, versionInfo, field12, v, numbers1, extras1, manual, bg, viewDirection, aspectRatio, field21, installId, field26, numbers2, field28, field29, strs1, adId, field33, currentWidth, jsEnabled, titleBackgroundColor, titleTextColor, tabletDevice, field39, field41, tv, seconds, field44, field45, field46, autoPlay, field48, field49, field50, field51, purchase, strs3, field54, strs4, height, icon_donotaddthisbool, isDeviceSilent, iconVertShown, strs5, field61, field63, field64, field65);
            }
            case 3: {
                int size = ParcelReader.readObjectHeader(parcel);
                int type = 0;
                ApplicationInfo appInfo = null;
                PackageInfo packageInfo = null;
                String field2 = null, field4 = null, field6 = null;
                ArrayList strs = null;
                boolean smart = false, forceAutoScroll = false;
                while (parcel.dataPosition() < size) {
                    int key = parcel.readInt();
                    switch ((char) key) {
                        case '\u0001':
                            appInfo = (ApplicationInfo) ParcelReader.readParcelable(parcel, key, ApplicationInfo.CREATOR);
                            break;
                        case '\u0002':
                            field2 = ParcelReader.readString(parcel, key);
                            break;
                        case '\u0003':
                            packageInfo = (PackageInfo) ParcelReader.readParcelable(parcel, key, PackageInfo.CREATOR);
                            break;
                        case '\u0004':
                            field4 = ParcelReader.readString(parcel, key);
                            break;
                        case '\u0005':
                            type = ParcelReader.readInt(parcel, key);
                            break;
                        case '\u0006':
                            field6 = ParcelReader.readString(parcel, key);
                            break;
                        case '\u0007':
                            strs = ParcelReader.readList(parcel, key);
                            break;
                        case '\b':
                            smart = ParcelReader.readBoolean(parcel, key);
                            break;
                        case '\t':
                            forceAutoScroll = ParcelReader.readBoolean(parcel, key);
                            break;
                        default:
                            ParcelReader.skipUnknownField(parcel, key);
                    }
                }

                ParcelReader.ensureAtEnd(parcel, size);
                return new zzbwv(appInfo, field2, packageInfo, field4, type, field6, strs, smart, forceAutoScroll);
            }
            case 4: {
                int size = ParcelReader.readObjectHeader(parcel);
                boolean enableExtendedMode = false;
                ArrayList stuff = null;
                while (parcel.dataPosition() < size) {
                    int key = parcel.readInt();
                    switch ((char) key) {
                        case '\u0002':
                            enableExtendedMode = ParcelReader.readBoolean(parcel, key);
                            break;
                        case '\u0003':
                            stuff = ParcelReader.readList(parcel, key);
                            break;
                        default:
                            ParcelReader.skipUnknownField(parcel, key);
                    }
                }

                ParcelReader.ensureAtEnd(parcel, size);
                return new zzbwx(enableExtendedMode, stuff);
            }
            case 5: {
                int size = ParcelReader.readObjectHeader(parcel);
                String adType = null;
                int adUnit = 0;
                Bundle extras = null;
                byte[] bytes = null;
                String channel = null, packageUname = null;
                boolean clearCookies = false;
                while (parcel.dataPosition() < size) {
                    int key = parcel.readInt();
                    switch ((char) key) {
                        case '\u0001':
                            adType = ParcelReader.readString(parcel, key);
                            break;
                        case '\u0002':
                            adUnit = ParcelReader.readInt(parcel, key);
                            break;
                        case '\u0003':
                            extras = ParcelReader.readBundle(parcel, key);
                            break;
                        case '\u0004':
                            bytes = ParcelReader.readByteArray(parcel, key);
                            break;
                        case '\u0005':
                            clearCookies = ParcelReader.readBoolean(parcel, key);
                            break;
                        case '\u0006':
                            channel = ParcelReader.readString(parcel, key);
                            break;
                        case '\u0007':
                            packageUname = ParcelReader.readString(parcel, key);
                            break;
                        default:
                            ParcelReader.skipUnknownField(parcel, key);
                    }
                }

                ParcelReader.ensureAtEnd(parcel, size);
                return new zzbwz(adType, adUnit, extras, bytes, clearCookies, channel, packageUname);
            }
            case 6: {
                int size = ParcelReader.readObjectHeader(parcel);
                ParcelFileDescriptor fd = null;
                while (parcel.dataPosition() < size) {
                    int key = parcel.readInt();
                    if ((char) key != '\u0002') {
                        ParcelReader.skipUnknownField(parcel, key);
                    } else {
                        fd = (ParcelFileDescriptor) ParcelReader.readParcelable(parcel, key, ParcelFileDescriptor.CREATOR);
                    }
                }

                ParcelReader.ensureAtEnd(parcel, size);
                return new zzbxs(fd);
            }
            case 7: {
                int size = ParcelReader.readObjectHeader(parcel);
                Bundle field1 = null;
                VersionInfoParcel versionInfoParcel = null;
                ApplicationInfo appInfo = null;
                String field4 = null;
                ArrayList field5 = null;
                PackageInfo packageInfo = null;
                String csiInfo = null, field9 = null;
                zzfjj field10 = null;
                String field11 = null;
                Bundle field14 = null;
                boolean field12 = false, field13 = false;
                while (parcel.dataPosition() < size) {
                    int key = parcel.readInt();
                    switch ((char) key) {
                        case '\u0001':
                            field1 = ParcelReader.readBundle(parcel, key);
                            break;
                        case '\u0002':
                            versionInfoParcel = (VersionInfoParcel) ParcelReader.readParcelable(parcel, key, VersionInfoParcel.CREATOR);
                            break;
                        case '\u0003':
                            appInfo = (ApplicationInfo) ParcelReader.readParcelable(parcel, key, ApplicationInfo.CREATOR);
                            break;
                        case '\u0004':
                            field4 = ParcelReader.readString(parcel, key);
                            break;
                        case '\u0005':
                            field5 = ParcelReader.readList(parcel, key);
                            break;
                        case '\u0006':
                            packageInfo = (PackageInfo) ParcelReader.readParcelable(parcel, key, PackageInfo.CREATOR);
                            break;
                        case '\u0007':
                            csiInfo = ParcelReader.readString(parcel, key);
                            break;
                        case '\t':
                            field9 = ParcelReader.readString(parcel, key);
                            break;
                        case '\n':
                            field10 = (zzfjj) ParcelReader.readParcelable(parcel, key, zzfjj.CREATOR);
                            break;
                        case '\u000b':
                            field11 = ParcelReader.readString(parcel, key);
                            break;
                        case '\f':
                            field12 = ParcelReader.readBoolean(parcel, key);
                            break;
                        case '\r':
                            field13 = ParcelReader.readBoolean(parcel, key);
                            break;
                        case '\u000e':
                            field14 = ParcelReader.readBundle(parcel, key);
                            break;
                        default:
                            ParcelReader.skipUnknownField(parcel, key);
                    }
                }

                ParcelReader.ensureAtEnd(parcel, size);
                return new zzbxu(field1, versionInfoParcel, appInfo, field4, field5, packageInfo, csiInfo, field9, field10, field11, field12, field13, field14);
            }
            case 8: {
                int size = ParcelReader.readObjectHeader(parcel);
                String version = null;
                zzl updateLibraries = null;
                while (parcel.dataPosition() < size) {
                    int key = parcel.readInt();
                    switch ((char) key) {
                        case '\u0002':
                            updateLibraries = (zzl) ParcelReader.readParcelable(parcel, key, zzl.CREATOR);
                            break;
                        case '\u0003':
                            version = ParcelReader.readString(parcel, key);
                            break;
                        default:
                            ParcelReader.skipUnknownField(parcel, key);
                    }
                }

                ParcelReader.ensureAtEnd(parcel, size);
                return new zzbyo(updateLibraries, version);
            }
            case 9: {
                int size = ParcelReader.readObjectHeader(parcel);
                int version = 0;
                String localVersion = null;
                while (parcel.dataPosition() < size) {
                    int key = parcel.readInt();
                    switch ((char) key) {
                        case '\u0002':
                            localVersion = ParcelReader.readString(parcel, key);
                            break;
                        case '\u0003':
                            version = ParcelReader.readInt(parcel, key);
                            break;
                        default:
                            ParcelReader.skipUnknownField(parcel, key);
                    }
                }

                ParcelReader.ensureAtEnd(parcel, size);
                return new zzbyt(localVersion, version);
            }
            case 10: {
                int size = ParcelReader.readObjectHeader(parcel);
                String key = null, value = null;
                while (parcel.dataPosition() < size) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case '\u0001':
                            key = ParcelReader.readString(parcel, header);
                            break;
                        case '\u0002':
                            value = ParcelReader.readString(parcel, header);
                            break;
                        default:
                            ParcelReader.skipUnknownField(parcel, header);
                    }
                }

                ParcelReader.ensureAtEnd(parcel, size);
                return new zzbzo(key, value);
            }
            case 11: {
                int size = ParcelReader.readObjectHeader(parcel);
                String field2 = null, field3 = null;
                ArrayList mNativeEvents = null, allowedOpenURLList = null;
                boolean mWindowAlertEnabled = false, overrideUrlLoading = false, useCustomTabs = false, pageList = false;
                while (parcel.dataPosition() < size) {
                    int key = parcel.readInt();
                    switch ((char) key) {
                        case '\u0002':
                            field2 = ParcelReader.readString(parcel, key);
                            break;
                        case '\u0003':
                            field3 = ParcelReader.readString(parcel, key);
                            break;
                        case '\u0004':
                            mWindowAlertEnabled = ParcelReader.readBoolean(parcel, key);
                            break;
                        case '\u0005':
                            overrideUrlLoading = ParcelReader.readBoolean(parcel, key);
                            break;
                        case '\u0006':
                            mNativeEvents = ParcelReader.readList(parcel, key);
                            break;
                        case '\u0007':
                            useCustomTabs = ParcelReader.readBoolean(parcel, key);
                            break;
                        case '\b':
                            pageList = ParcelReader.readBoolean(parcel, key);
                            break;
                        case '\t':
                            allowedOpenURLList = ParcelReader.readList(parcel, key);
                            break;
                        default:
                            ParcelReader.skipUnknownField(parcel, key);
                    }
                }

                ParcelReader.ensureAtEnd(parcel, size);
                return new zzcac(field2, field3, mWindowAlertEnabled, overrideUrlLoading, mNativeEvents, useCustomTabs, pageList, allowedOpenURLList);
            }
            case 12:
                return new zzcd(parcel);
            case 13: {
                int size = ParcelReader.readObjectHeader(parcel);
                String field1 = null, field2 = null;
                zzq field3 = null;
                zzl field4 = null;

                while (parcel.dataPosition() < size) {
                    int key = parcel.readInt();
                    switch ((char) key) {
                        case '\u0001':
                            field1 = ParcelReader.readString(parcel, key);
                            break;
                        case '\u0002':
                            field2 = ParcelReader.readString(parcel, key);
                            break;
                        case '\u0003':
                            field3 = (zzq) ParcelReader.readParcelable(parcel, key, zzq.CREATOR);
                            break;
                        case '\u0004':
                            field4 = (zzl) ParcelReader.readParcelable(parcel, key, zzl.CREATOR);
                            break;
                        default:
                            ParcelReader.skipUnknownField(parcel, key);
                    }
                }

                ParcelReader.ensureAtEnd(parcel, size);
                return new zzcbk(field1, field2, field3, field4);
            }
            case 14: {
                int size = ParcelReader.readObjectHeader(parcel);
                int minValueInt = 0, maxValueInt = 0, minValueFrac = 0, maxValueFrac = 0;
                int oomAdj = 0, oomMinFreeKb = 0;
                String text = null;
                while (parcel.dataPosition() < size) {
                    int key = parcel.readInt();
                    switch ((char) key) {
                        case '\u0001':
                            minValueInt = ParcelReader.readInt(parcel, key);
                            break;
                        case '\u0002':
                            maxValueInt = ParcelReader.readInt(parcel, key);
                            break;
                        case '\u0003':
                            minValueFrac = ParcelReader.readInt(parcel, key);
                            break;
                        case '\u0004':
                            maxValueFrac = ParcelReader.readInt(parcel, key);
                            break;
                        case '\u0005':
                            text = ParcelReader.readString(parcel, key);
                            break;
                        case '\u0006':
                            oomAdj = ParcelReader.readInt(parcel, key);
                            break;
                        case '\u0007':
                            oomMinFreeKb = ParcelReader.readInt(parcel, key);
                            break;
                        default:
                            ParcelReader.skipUnknownField(parcel, key);
                    }
                }

                ParcelReader.ensureAtEnd(parcel, size);
                return new zzfjj(minValueInt, maxValueInt, minValueFrac, maxValueFrac, oomAdj, oomMinFreeKb, text);
            }
            case 15: {
                int size = ParcelReader.readObjectHeader(parcel);
                int code = 0; byte[] bytes = null;
                while (parcel.dataPosition() < size) {
                    int key = parcel.readInt();
                    switch ((char) key) {
                        case '\u0001':
                            code = ParcelReader.readInt(parcel, key);
                            break;
                        case '\u0002':
                            bytes = ParcelReader.readByteArray(parcel, key);
                            break;
                        default:
                            ParcelReader.skipUnknownField(parcel, key);
                    }
                }

                ParcelReader.ensureAtEnd(parcel, size);
                return new zzfsn(code, bytes);
            }

            case 16: {
                int size = ParcelReader.readObjectHeader(parcel);
                int error = 0; String text = null, value = null;
                while (parcel.dataPosition() < size) {
                    int key = parcel.readInt();
                    switch ((char) key) {
                        case '\u0001':
                            error = ParcelReader.readInt(parcel, key);
                            break;
                        case '\u0002':
                            text = ParcelReader.readString(parcel, key);
                            break;
                        case '\u0003':
                            value = ParcelReader.readString(parcel, key);
                            break;
                        default:
                            ParcelReader.skipUnknownField(parcel, key);
                    }
                }

                ParcelReader.ensureAtEnd(parcel, size);
                return new zzfsq(error, text, value);
            }
            case 17: {
                int size = ParcelReader.readObjectHeader(parcel);
                int i = 0; byte[] bytes1 = null;
                while (parcel.dataPosition() < size) {
                    int key = parcel.readInt();
                    switch ((char) key) {
                        case '\u0001':
                            i = ParcelReader.readInt(parcel, key);
                            break;
                        case '\u0002':
                            bytes1 = ParcelReader.readByteArray(parcel, key);
                            break;
                        default:
                            ParcelReader.skipUnknownField(parcel, key);
                    }
                }

                ParcelReader.ensureAtEnd(parcel, size);
                return new zzfss(i, bytes1);
            }
            case 18: {
                int size = ParcelReader.readObjectHeader(parcel);
                int type = 0, origin = 0;
                String message = null, stackTrace = null;
                int duration = 0;
                while (parcel.dataPosition() < size) {
                    int key = parcel.readInt();
                    switch ((char) key) {
                        case '\u0001':
                            type = ParcelReader.readInt(parcel, key);
                            break;
                        case '\u0002':
                            origin = ParcelReader.readInt(parcel, key);
                            break;
                        case '\u0003':
                            message = ParcelReader.readString(parcel, key);
                            break;
                        case '\u0004':
                            stackTrace = ParcelReader.readString(parcel, key);
                            break;
                        case '\u0005':
                            duration = ParcelReader.readInt(parcel, key);
                            break;
                        default:
                            ParcelReader.skipUnknownField(parcel, key);
                    }
                }

                ParcelReader.ensureAtEnd(parcel, size);
                return new zzfsz(type, origin, message, stackTrace, duration);
            }
            case 19: {
                int size = ParcelReader.readObjectHeader(parcel);
                int channel = 0, key2 = 0;
                byte[] value = null;
                while (parcel.dataPosition() < size) {
                    int key = parcel.readInt();
                    switch ((char) key) {
                        case '\u0001':
                            channel = ParcelReader.readInt(parcel, key);
                            break;
                        case '\u0002':
                            value = ParcelReader.readByteArray(parcel, key);
                            break;
                        case '\u0003':
                            key2 = ParcelReader.readInt(parcel, key);
                            break;
                        default:
                            ParcelReader.skipUnknownField(parcel, key);
                    }
                }

                ParcelReader.ensureAtEnd(parcel, size);
                return new zzftb(channel, key2, value);
            }
            case 20:
                return new zzgh(parcel);
            case 21:
                return new zzgk(parcel);
            default:
                return new zzgn(parcel);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (type) {
            case 0:
                return new zzbtt[size];
            case 1:
                return new zzbwe[size];
            case 2:
                return new zzbws[size];
            case 3:
                return new zzbwv[size];
            case 4:
                return new zzbwx[size];
            case 5:
                return new zzbwz[size];
            case 6:
                return new zzbxs[size];
            case 7:
                return new zzbxu[size];
            case 8:
                return new zzbyo[size];
            case 9:
                return new zzbyt[size];
            case 10:
                return new zzbzo[size];
            case 11:
                return new zzcac[size];
            case 12:
                return new zzcd[size];
            case 13:
                return new zzcbk[size];
            case 14:
                return new zzfjj[size];
            case 15:
                return new zzfsn[size];
            case 16:
                return new zzfsq[size];
            case 17:
                return new zzfss[size];
            case 18:
                return new zzfsz[size];
            case 19:
                return new zzftb[size];
            case 20:
                return new zzgh[size];
            case 21:
                return new zzgk[size];
            default:
                return new zzgn[size];
        }
    }
}
