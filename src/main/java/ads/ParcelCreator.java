/*
 * Rebuilds ad objects from Android parcels and allocates typed arrays of them; parcelKind picks
 * the type in both createFromParcel and newArray. Most low kinds hand the parcel to the type's own
 * constructor, while kinds 15, 18 and 19 read plain values in a fixed order. Kinds from 22 up read
 * a headered object. ParcelReader.validateHeader yields the end position, a loop reads each field
 * header and dispatches on its id, unknown ids are skipped, and ParcelReader.checkEnd is called
 * with that end. Both methods send any kind outside 0 to 28 to zzbnz, so the two switches must
 * stay aligned.
 */
package ads;

import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import parcels.ParcelReader;

import com.google.android.gms.ads.internal.client.zzfk;
import com.google.android.gms.internal.ads.zzad;
import com.google.android.gms.internal.ads.zzae;
import com.google.android.gms.internal.ads.zzagt;
import com.google.android.gms.internal.ads.zzagw;
import com.google.android.gms.internal.ads.zzagy;
import com.google.android.gms.internal.ads.zzaha;
import com.google.android.gms.internal.ads.zzahc;
import com.google.android.gms.internal.ads.zzahe;
import com.google.android.gms.internal.ads.zzahg;
import com.google.android.gms.internal.ads.zzahi;
import com.google.android.gms.internal.ads.zzahk;
import com.google.android.gms.internal.ads.zzahm;
import com.google.android.gms.internal.ads.zzaht;
import com.google.android.gms.internal.ads.zzahv;
import com.google.android.gms.internal.ads.zzahx;
import com.google.android.gms.internal.ads.zzahz;
import com.google.android.gms.internal.ads.zzaib;
import com.google.android.gms.internal.ads.zzaie;
import com.google.android.gms.internal.ads.zzaii;
import com.google.android.gms.internal.ads.zzaij;
import com.google.android.gms.internal.ads.zzaim;
import com.google.android.gms.internal.ads.zzaio;
import com.google.android.gms.internal.ads.zzbcv;
import com.google.android.gms.internal.ads.zzbcy;
import com.google.android.gms.internal.ads.zzbhk;
import com.google.android.gms.internal.ads.zzbna;
import com.google.android.gms.internal.ads.zzbnc;
import com.google.android.gms.internal.ads.zzbnn;
import com.google.android.gms.internal.ads.zzbnx;
import com.google.android.gms.internal.ads.zzbnz;

import java.util.ArrayList;
import java.util.Objects;

// Creates parcelable ad types, selected by the kind given at construction.
public final class ParcelCreator implements Parcelable.Creator {
    /**
     * Set once in the constructor, so one creator serves exactly one type, and the same value
     * picks both the object type and the array type. Negative values and values above 28 all
     * select zzbnz.
     */
    public final int parcelKind;

    public ParcelCreator(int i) {
        this.parcelKind = i;
    }

    /**
     * Reads one object of the selected kind from the parcel's current position and leaves the
     * position after it. The order of reads in each case must therefore match the order in which
     * the object was written.
     */
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int i = this.parcelKind;
        // Declared outside the switch because kinds 23 and 28 and the default branch fill them.
        // Each stays null when its field is absent, and the built object then receives null.
        String text = null;
        Bundle bundle = null;
        switch (i) {
            // Kinds 0 to 14, 16, 17, 20 and 21 leave the whole read to the type's Parcel
            // constructor, so those types define their own field layout.
            case 0:
                return new zzae(parcel);
            case 1:
                return new zzad(parcel);
            case 2:
                return new zzagt(parcel);
            case 3:
                return new zzagw(parcel);
            case 4:
                return new zzagy(parcel);
            case 5:
                return new zzaha(parcel);
            case 6:
                return new zzahc(parcel);
            case 7:
                return new zzahe(parcel);
            case 8:
                return new zzahg(parcel);
            case 9:
                return new zzahi(parcel);
            case 10:
                return new zzahk(parcel);
            case 11:
                return new zzahm(parcel);
            case 12:
                return new zzaht(parcel);
            case 13:
                return new zzahv(parcel);
            case 14:
                return new zzahx(parcel);
            case 15: {
                // Kind 15 reads two unheadered strings and then a string array. A null first
                // string or a null array throws NullPointerException from Objects.requireNonNull.
                // The second string may be null and is passed through as is, and the array reaches
                // the object through FrozenList.copyOf.
                String first = parcel.readString();
                Objects.requireNonNull(first);
                String second = parcel.readString();
                String[] items = parcel.createStringArray();
                Objects.requireNonNull(items);
                return new zzahz(first, second, FrozenList.copyOf(items));
            }
            case 16:
                return new zzaib(parcel);
            case 17:
                return new zzaie(parcel);
            case 18: {
                // Kind 18 reads a list and resolves any parcelable elements with the class loader
                // of zzaii, then wraps the filled ArrayList in zzaij. An empty list in the parcel
                // gives an empty zzaij.
                ArrayList arrayList = new ArrayList();
                parcel.readList(arrayList, zzaii.class.getClassLoader());
                return new zzaij(arrayList);
            }
            case 19: {
                // The writer must put the two longs before the int, since that is the read order
                // here, even though the zzaii constructor takes the int first. For example, parcel
                // values 5, 9 and 2 give zzaii(2, 5, 9).
                long firstLong = parcel.readLong();
                long secondLong = parcel.readLong();
                int intValue = parcel.readInt();
                return new zzaii(intValue, firstLong, secondLong);
            }
            case 20:
                return new zzaim(parcel);
            case 21:
                return new zzaio(parcel);
            case 22: {
                // For kind 22, validateHeader consumes the object's own header and returns the
                // absolute data position where its fields end. The loop runs until the parcel
                // position reaches that point.
                int end = ParcelReader.validateHeader(parcel);
                ParcelFileDescriptor parcelFileDescriptor = null;
                // Each field keeps its default when its id never appears: a null descriptor, a
                // zero long and false flags.
                long long5 = 0;
                boolean flag3 = false;
                boolean flag4 = false;
                boolean flag6 = false;
                while (parcel.dataPosition() < end) {
                    // Every field starts with an int header. The char cast keeps its low 16 bits
                    // as the field id, and the whole header goes to each ParcelReader call. Id 2
                    // here reads a ParcelFileDescriptor through its own CREATOR.
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    switch (fieldId) {
                        case 2:
                            parcelFileDescriptor = (ParcelFileDescriptor) ParcelReader.readParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                            break;
                        case 3:
                            flag3 = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 4:
                            flag4 = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 5:
                            long5 = ParcelReader.readLong(parcel, header);
                            break;
                        case 6:
                            flag6 = ParcelReader.readBoolean(parcel, header);
                            break;
                        default:
                            // An unknown id is skipped instead of failing, so a parcel with extra
                            // fields still decodes. A repeated id is simply read again, and the
                            // later value wins.
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                // Runs once the loop has stopped, with the same end position, to confirm that
                // reading finished where the header said the object ends.
                ParcelReader.checkEnd(parcel, end);
                // Arguments follow field ids 2 to 6 in order, so the long from id 5 is passed
                // fourth, after the flags from ids 3 and 4.
                return new zzbcv(parcelFileDescriptor, flag3, flag4, long5, flag6);
            }
            case 23: {
                int end = ParcelReader.validateHeader(parcel);
                // Kind 23 accepts ids 2 to 11. Id 7 fills the shared bundle variable, and every
                // other field has a local default of null, false or zero.
                String string2 = null;
                String string4 = null;
                String string5 = null;
                String string6 = null;
                String string10 = null;
                boolean flag8 = false;
                int int11 = 0;
                long long9 = 0;
                long long3 = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            string2 = ParcelReader.readString(parcel, header);
                            break;
                        case 3:
                            long3 = ParcelReader.readLong(parcel, header);
                            break;
                        case 4:
                            string4 = ParcelReader.readString(parcel, header);
                            break;
                        case 5:
                            string5 = ParcelReader.readString(parcel, header);
                            break;
                        case 6:
                            string6 = ParcelReader.readString(parcel, header);
                            break;
                        case 7:
                            bundle = ParcelReader.readBundle(parcel, header);
                            break;
                        case 8:
                            flag8 = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 9:
                            long9 = ParcelReader.readLong(parcel, header);
                            break;
                        case 10:
                            string10 = ParcelReader.readString(parcel, header);
                            break;
                        case 11:
                            int11 = ParcelReader.readInt(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.checkEnd(parcel, end);
                // Arguments again follow field ids 2 to 11, so the long from id 3 comes second and
                // the int from id 11 comes last.
                return new zzbcy(string2, long3, string4, string5, string6, bundle, flag8, long9, string10, int11);
            }
            case 24: {
                // Kind 24 accepts ids 1 to 11. Id 6 is a nested zzfk read through its own CREATOR,
                // and it stays null if absent.
                int end = ParcelReader.validateHeader(parcel);
                zzfk nested6 = null;
                int int1 = 0;
                int int3 = 0;
                int int5 = 0;
                int int8 = 0;
                int int9 = 0;
                int int11 = 0;
                boolean flag2 = false;
                boolean flag4 = false;
                boolean flag7 = false;
                boolean flag10 = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            int1 = ParcelReader.readInt(parcel, header);
                            break;
                        case 2:
                            flag2 = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 3:
                            int3 = ParcelReader.readInt(parcel, header);
                            break;
                        case 4:
                            flag4 = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 5:
                            int5 = ParcelReader.readInt(parcel, header);
                            break;
                        case 6:
                            nested6 = (zzfk) ParcelReader.readParcelable(parcel, header, zzfk.CREATOR);
                            break;
                        case 7:
                            flag7 = ParcelReader.readBoolean(parcel, header);
                            break;
                        // The labels '\b', '\t' and '\n' are the char values 8, 9 and 10, so these
                        // cases are simply ids 8, 9 and 10.
                        case '\b':
                            int8 = ParcelReader.readInt(parcel, header);
                            break;
                        case '\t':
                            int9 = ParcelReader.readInt(parcel, header);
                            break;
                        case '\n':
                            flag10 = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 11:
                            int11 = ParcelReader.readInt(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.checkEnd(parcel, end);
                // Arguments follow field ids 1 to 11 in order, with the nested zzfk in sixth
                // place.
                return new zzbhk(int1, flag2, int3, flag4, int5, nested6, flag7, int8, int9, flag10, int11);
            }
            case 25: {
                // Kind 25 reads id 1 as a string and ids 2 and 3 as string arrays. It tests the id
                // with nested ifs instead of a switch, and any other id is skipped.
                int end = ParcelReader.validateHeader(parcel);
                String string1 = null;
                String[] array2 = null;
                String[] array3 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                ParcelReader.skipField(parcel, header);
                            } else {
                                array3 = ParcelReader.readStringArray(parcel, header);
                            }
                        } else {
                            array2 = ParcelReader.readStringArray(parcel, header);
                        }
                    } else {
                        string1 = ParcelReader.readString(parcel, header);
                    }
                }
                ParcelReader.checkEnd(parcel, end);
                return new zzbna(string1, array2, array3);
            }
            case 26: {
                // Kind 26 accepts ids 1 to 8, including a byte array at id 4 and string arrays at
                // ids 5 and 6. Arguments are passed in id order.
                int end = ParcelReader.validateHeader(parcel);
                int int3 = 0;
                long long8 = 0;
                String string2 = null;
                byte[] bytes4 = null;
                String[] array5 = null;
                String[] array6 = null;
                boolean flag1 = false;
                boolean flag7 = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    switch (fieldId) {
                        case 1:
                            flag1 = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 2:
                            string2 = ParcelReader.readString(parcel, header);
                            break;
                        case 3:
                            int3 = ParcelReader.readInt(parcel, header);
                            break;
                        case 4:
                            bytes4 = ParcelReader.readByteArray(parcel, header);
                            break;
                        case 5:
                            array5 = ParcelReader.readStringArray(parcel, header);
                            break;
                        case 6:
                            array6 = ParcelReader.readStringArray(parcel, header);
                            break;
                        case 7:
                            flag7 = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 8:
                            long8 = ParcelReader.readLong(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.checkEnd(parcel, end);
                return new zzbnc(flag1, string2, int3, bytes4, array5, array6, flag7, long8);
            }
            case 27: {
                // Kind 27 accepts ids 1 to 4.
                int end = ParcelReader.validateHeader(parcel);
                String string1 = null;
                String string4 = null;
                boolean flag2 = false;
                int int3 = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    switch (fieldId) {
                        case 1:
                            string1 = ParcelReader.readString(parcel, header);
                            break;
                        case 2:
                            flag2 = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 3:
                            int3 = ParcelReader.readInt(parcel, header);
                            break;
                        case 4:
                            string4 = ParcelReader.readString(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.checkEnd(parcel, end);
                // Argument order differs from id order here. The int from id 3 goes first, then
                // the strings from ids 1 and 4, then the flag from id 2.
                return new zzbnn(int3, string1, string4, flag2);
            }
            case 28: {
                // Kind 28 reads a string at id 1 and a bundle at id 2 into the shared variables,
                // then passes the bundle before the string.
                int end = ParcelReader.validateHeader(parcel);
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    switch (fieldId) {
                        case 1:
                            text = ParcelReader.readString(parcel, header);
                            break;
                        case 2:
                            bundle = ParcelReader.readBundle(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.checkEnd(parcel, end);
                return new zzbnx(bundle, text);
            }
            default: {
                // Every other kind reads ids 1, 2, 3 and 1000; 1000 still fits in the 16-bit id
                // taken by the char cast. The int from id 1000 becomes the first argument,
                // followed by the ints from ids 1 and 3 and then the string from id 2.
                int end = ParcelReader.validateHeader(parcel);
                int int1000 = 0;
                int int1 = 0;
                int int3 = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                if (fieldId != 1000) {
                                    ParcelReader.skipField(parcel, header);
                                } else {
                                    int1000 = ParcelReader.readInt(parcel, header);
                                }
                            } else {
                                int3 = ParcelReader.readInt(parcel, header);
                            }
                        } else {
                            text = ParcelReader.readString(parcel, header);
                        }
                    } else {
                        int1 = ParcelReader.readInt(parcel, header);
                    }
                }
                ParcelReader.checkEnd(parcel, end);
                return new zzbnz(int1000, int1, int3, text);
            }
        }
    }

    /**
     * Allocates an array of length i, all null, whose element type matches what createFromParcel
     * returns for the same kind.
     */
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        int i2 = this.parcelKind;
        switch (i2) {
            case 0:
                return new zzae[i];
            case 1:
                return new zzad[i];
            case 2:
                return new zzagt[i];
            case 3:
                return new zzagw[i];
            case 4:
                return new zzagy[i];
            case 5:
                return new zzaha[i];
            case 6:
                return new zzahc[i];
            case 7:
                return new zzahe[i];
            case 8:
                return new zzahg[i];
            case 9:
                return new zzahi[i];
            case 10:
                return new zzahk[i];
            case 11:
                return new zzahm[i];
            case 12:
                return new zzaht[i];
            case 13:
                return new zzahv[i];
            case 14:
                return new zzahx[i];
            case 15:
                return new zzahz[i];
            case 16:
                return new zzaib[i];
            case 17:
                return new zzaie[i];
            case 18:
                return new zzaij[i];
            case 19:
                return new zzaii[i];
            case 20:
                return new zzaim[i];
            case 21:
                return new zzaio[i];
            case 22:
                return new zzbcv[i];
            case 23:
                return new zzbcy[i];
            case 24:
                return new zzbhk[i];
            case 25:
                return new zzbna[i];
            case 26:
                return new zzbnc[i];
            case 27:
                return new zzbnn[i];
            case 28:
                return new zzbnx[i];
            default:
                // Unmatched kinds give zzbnz arrays, matching the default branch of
                // createFromParcel.
                return new zzbnz[i];
        }
    }
}
