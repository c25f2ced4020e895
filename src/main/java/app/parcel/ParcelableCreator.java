/*
 * Rebuilds Play services and location value objects from a Parcel. The type number fixed at
 * construction picks which of thirty layouts createFromParcel reads and which class newArray
 * allocates. Every layout takes the same path: readHeader gives the object's end position, and a
 * loop reads one int header per field. The loop takes the low 16 bits of the header as the field
 * id and hands the header to the matching ParcelReader reader, or to skipField. The loop stops
 * once dataPosition reaches that end, ensureAtEnd is called with it, and the collected locals go
 * to the class constructor. Nested parcelables are read through their own CREATOR, so one decode
 * can recurse into others.
 */
package app.parcel;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;
import com.google.android.gms.common.server.converter.StringToIntConverter;
import com.google.android.gms.common.server.converter.zaa;
import com.google.android.gms.common.server.converter.zac;
import com.google.android.gms.common.server.response.FastJsonResponse$Field;
import com.google.android.gms.common.server.response.SafeParcelResponse;
import com.google.android.gms.common.server.response.zal;
import com.google.android.gms.common.server.response.zam;
import com.google.android.gms.common.server.response.zan;
import com.google.android.gms.common.stats.WakeLockEvent;
import com.google.android.gms.common.zzo;
import com.google.android.gms.common.zzq;
import com.google.android.gms.common.zzs;
import com.google.android.gms.internal.location.zzaa;
import com.google.android.gms.internal.location.zzba;
import com.google.android.gms.internal.location.zzbc;
import com.google.android.gms.internal.location.zzbe;
import com.google.android.gms.internal.location.zzj;
import com.google.android.gms.internal.location.zzl;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.places.PlaceReport;
import com.google.android.gms.location.zzbj;
import com.google.android.gms.location.zzbo;

import java.util.ArrayList;
import java.util.List;

import util.ParcelReader;

/** Parcelable creator whose created class is selected by {@code type}. */
public final class ParcelableCreator implements Parcelable.Creator {
    /**
     * Selects the layout in both switches. Values 0 to 28 pick a specific class, and every other
     * value, negative ones included, falls to the default branch that builds
     * LocationSettingsResult. The field is final, so one instance decodes one class for its whole
     * life.
     */
    public final int type;

    /**
     * No range check is made here, so an out-of-range number is accepted and selects the default
     * layout.
     */
    public ParcelableCreator(int type) {
        this.type = type;
    }

    /**
     * Builds a new instance on each call from the parcel's current position. Field order in the
     * parcel does not matter because each id is matched on its own. A field that appears twice
     * overwrites the earlier value. A field that never appears leaves its local at the initial
     * value, so those initial values are the defaults the constructor receives.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Each branch is self-contained and shares nothing with the others except the parcel
        // itself.
        switch (type) {
            // Two fields: id 1 is the int and id 2 the boolean. If either is absent, it stays 0 or
            // false.
            case 0: {
                // The returned end bounds the field loop below, and every read for this object
                // must happen before that position.
                int end = ParcelReader.readHeader(parcel);
                boolean boolValue = false;
                int intValue = 0;
                // One field is consumed per pass. Each reader or skipField call must advance the
                // position, or this loop would not reach end.
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // The char cast keeps the low 16 bits of the header as the field id. For
                    // example, a header of 0x00040002 gives id 2 whatever the upper bits hold.
                    char fieldId = (char) header;
                    // These nested ifs act as a switch on the id. Any id other than 1 or 2 goes to
                    // skipField, so a field this layout does not know does not stop the decode.
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            ParcelReader.skipField(parcel, header);
                        } else {
                            boolValue = ParcelReader.readBoolean(parcel, header);
                        }
                    } else {
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                }
                // Runs before the constructor, so anything it throws leaves no half-built object
                // behind.
                ParcelReader.ensureAtEnd(parcel, end);
                // Arguments go in id order: the id 1 int, then the id 2 boolean.
                return new ModuleInstallResponse(intValue, boolValue);
            }
            // Five fields: ids 1, 2 and 5 are ints, and ids 3 and 4 are boxed Longs. Arguments
            // reach the constructor in id order 1 to 5.
            case 1: {
                int end = ParcelReader.readHeader(parcel);
                int firstInt = 0;
                int secondInt = 0;
                int thirdInt = 0;
                // These are boxed, so their default is null rather than 0 when ids 3 or 4 never
                // appear.
                Long firstLong = null;
                Long secondLong = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                if (fieldId != 4) {
                                    if (fieldId != 5) {
                                        ParcelReader.skipField(parcel, header);
                                    } else {
                                        thirdInt = ParcelReader.readInt(parcel, header);
                                    }
                                } else {
                                    secondLong = ParcelReader.readLongObject(parcel, header);
                                }
                            } else {
                                firstLong = ParcelReader.readLongObject(parcel, header);
                            }
                        } else {
                            secondInt = ParcelReader.readInt(parcel, header);
                        }
                    } else {
                        firstInt = ParcelReader.readInt(parcel, header);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                return new ModuleInstallStatusUpdate(firstInt, secondInt, firstLong, secondLong, thirdInt);
            }
            // Two fields: the id 1 int and the id 2 nested StringToIntConverter. If id 2 is
            // absent, null is passed on.
            case 2: {
                int end = ParcelReader.readHeader(parcel);
                int intValue = 0;
                StringToIntConverter converter = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            ParcelReader.skipField(parcel, header);
                        } else {
                            // If the object returned is not a StringToIntConverter, this cast
                            // throws ClassCastException inside the loop.
                            converter = (StringToIntConverter) ParcelReader.readParcelable(parcel, header, StringToIntConverter.CREATOR);
                        }
                    } else {
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                return new zaa(intValue, converter);
            }
            // Id 2 is a typed list whose entries are each rebuilt by zac.CREATOR. If the list is
            // missing, it reaches the constructor as null, not as an empty list.
            case 3: {
                int end = ParcelReader.readHeader(parcel);
                int intValue = 0;
                ArrayList entries = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            ParcelReader.skipField(parcel, header);
                        } else {
                            // readTypedList is given the element CREATOR, so each nested entry is
                            // decoded in turn before the loop reads the next header.
                            entries = ParcelReader.readTypedList(parcel, header, zac.CREATOR);
                        }
                    } else {
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                return new StringToIntConverter(intValue, entries);
            }
            // Reads an int, a String and an int at ids 1 to 3, the same shape as case 9, but
            // builds zac.
            case 4: {
                int end = ParcelReader.readHeader(parcel);
                int firstInt = 0;
                String text = null;
                int secondInt = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                ParcelReader.skipField(parcel, header);
                            } else {
                                secondInt = ParcelReader.readInt(parcel, header);
                            }
                        } else {
                            // If id 2 is absent, the text stays null.
                            text = ParcelReader.readString(parcel, header);
                        }
                    } else {
                        firstInt = ParcelReader.readInt(parcel, header);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                return new zac(firstInt, text, secondInt);
            }
            // Reads the id 1 int, the id 2 String and the id 3 nested FastJsonResponse$Field, and
            // passes them in id order.
            case 5: {
                int end = ParcelReader.readHeader(parcel);
                int intValue = 0;
                String text = null;
                FastJsonResponse$Field field = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                ParcelReader.skipField(parcel, header);
                            } else {
                                // The nested field object is decoded in full by
                                // FastJsonResponse$Field.CREATOR before this loop continues.
                                field = (FastJsonResponse$Field) ParcelReader.readParcelable(parcel, header, FastJsonResponse$Field.CREATOR);
                            }
                        } else {
                            text = ParcelReader.readString(parcel, header);
                        }
                    } else {
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                return new zam(intValue, text, field);
            }
            // Here the list is id 2 and the String is id 3, the reverse of case 7. The constructor
            // still gets int, String, list, so swapping either id mapping would put a value in the
            // wrong argument.
            case 6: {
                int end = ParcelReader.readHeader(parcel);
                int intValue = 0;
                String text = null;
                ArrayList entries = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                ParcelReader.skipField(parcel, header);
                            } else {
                                text = ParcelReader.readString(parcel, header);
                            }
                        } else {
                            // Each entry is a zal, the class that case 7 builds with a list of
                            // zam, which case 5 builds with a nested Field. One decode here can
                            // therefore descend through several levels.
                            entries = ParcelReader.readTypedList(parcel, header, zal.CREATOR);
                        }
                    } else {
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                return new zan(intValue, text, entries);
            }
            // Reads the String at id 2 and a list of zam entries at id 3, decoded by zam.CREATOR.
            case 7: {
                int end = ParcelReader.readHeader(parcel);
                int intValue = 0;
                String text = null;
                ArrayList entries = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                ParcelReader.skipField(parcel, header);
                            } else {
                                // If id 3 is absent, entries stays null and reaches zal's
                                // constructor as null.
                                entries = ParcelReader.readTypedList(parcel, header, zam.CREATOR);
                            }
                        } else {
                            text = ParcelReader.readString(parcel, header);
                        }
                    } else {
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                return new zal(intValue, text, entries);
            }
            // Reads the id 1 int, the raw bytes at id 2 and a nested zan at id 3. Id 2 is not
            // decoded into fields here; its bytes are moved as they are into a separate Parcel.
            case 8: {
                int end = ParcelReader.readHeader(parcel);
                int intValue = 0;
                Parcel rawParcel = null;
                zan fieldMapping = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                ParcelReader.skipField(parcel, header);
                            } else {
                                fieldMapping = (zan) ParcelReader.readParcelable(parcel, header, zan.CREATOR);
                            }
                        } else {
                            // Copies the field's bytes into a parcel of its own
                            int size = ParcelReader.readSize(parcel, header);
                            // The current position is the first byte of the field body, and it is
                            // the offset appendFrom copies from.
                            int start = parcel.dataPosition();
                            // A zero size yields null rather than an empty Parcel, so
                            // SafeParcelResponse has to accept a null parcel.
                            if (size != 0) {
                                // Parcel.obtain takes a Parcel from the platform pool, and
                                // ownership of that Parcel passes into the SafeParcelResponse
                                // built below.
                                rawParcel = Parcel.obtain();
                                rawParcel.appendFrom(parcel, start, size);
                                // Moves the source past the copied bytes, so the loop resumes at
                                // the next header. For example, with start 120 and size 40, the
                                // next header is read at 160.
                                parcel.setDataPosition(start + size);
                            } else {
                                rawParcel = null;
                            }
                        }
                    } else {
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Arguments go in id order: the int, the copied parcel or null, then the zan
                // mapping.
                return new SafeParcelResponse(intValue, rawParcel, fieldMapping);
            }
            // Reads the same int, String and int at ids 1 to 3 as case 4, but builds
            // FavaDiagnosticsEntity.
            case 9: {
                int end = ParcelReader.readHeader(parcel);
                int firstInt = 0;
                String text = null;
                int secondInt = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                ParcelReader.skipField(parcel, header);
                            } else {
                                secondInt = ParcelReader.readInt(parcel, header);
                            }
                        } else {
                            text = ParcelReader.readString(parcel, header);
                        }
                    } else {
                        firstInt = ParcelReader.readInt(parcel, header);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Arguments go in id order 1, 2, 3.
                return new FavaDiagnosticsEntity(firstInt, text, secondInt);
            }
            // The widest layout, with fifteen values. Ids 3, 7 and 9 have no branch, so they go to
            // skipField along with any unknown id.
            case 10: {
                int end = ParcelReader.readHeader(parcel);
                int firstInt = 0;
                int secondInt = 0;
                String firstString = null;
                int thirdInt = 0;
                ArrayList strings = null;
                String secondString = null;
                long firstLong = 0;
                long secondLong = 0;
                int fourthInt = 0;
                String thirdString = null;
                String fourthString = null;
                float floatValue = 0;
                long thirdLong = 0;
                String fifthString = null;
                boolean boolValue = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // The same low-16-bit id as in the other layouts, dispatched through a switch
                    // whose default skips the field.
                    switch ((char) header) {
                        case 1:
                            firstInt = ParcelReader.readInt(parcel, header);
                            break;
                        case 2:
                            firstLong = ParcelReader.readLong(parcel, header);
                            break;
                        case 4:
                            firstString = ParcelReader.readString(parcel, header);
                            break;
                        case 5:
                            thirdInt = ParcelReader.readInt(parcel, header);
                            break;
                        case 6:
                            // The id 6 list of strings stays null if it is absent.
                            strings = ParcelReader.readStringList(parcel, header);
                            break;
                        case 8:
                            secondLong = ParcelReader.readLong(parcel, header);
                            break;
                        case 10:
                            thirdString = ParcelReader.readString(parcel, header);
                            break;
                        case 11:
                            secondInt = ParcelReader.readInt(parcel, header);
                            break;
                        case 12:
                            secondString = ParcelReader.readString(parcel, header);
                            break;
                        case 13:
                            fourthString = ParcelReader.readString(parcel, header);
                            break;
                        case 14:
                            fourthInt = ParcelReader.readInt(parcel, header);
                            break;
                        case 15:
                            floatValue = ParcelReader.readFloat(parcel, header);
                            break;
                        case 16:
                            thirdLong = ParcelReader.readLong(parcel, header);
                            break;
                        case 17:
                            fifthString = ParcelReader.readString(parcel, header);
                            break;
                        case 18:
                            boolValue = ParcelReader.readBoolean(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Constructor order is not id order. The arguments map to ids 1, 2, 11, 4, 5, 6,
                // 12, 8, 14, 10, 13, 15, 16, 17, 18, so id 11 goes third and id 12 goes ahead of
                // id 8.
                return new WakeLockEvent(firstInt, firstLong, secondInt, firstString, thirdInt, strings, secondString, secondLong, fourthInt, thirdString, fourthString, floatValue, thirdLong, fifthString, boolValue);
            }
            // Reads two ints at ids 1 and 2, a PendingIntent at id 3 and a String at id 4.
            case 11: {
                int end = ParcelReader.readHeader(parcel);
                int firstInt = 0;
                int secondInt = 0;
                String text = null;
                PendingIntent intent = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                if (fieldId != 4) {
                                    ParcelReader.skipField(parcel, header);
                                } else {
                                    text = ParcelReader.readString(parcel, header);
                                }
                            } else {
                                // The platform PendingIntent.CREATOR rebuilds the intent. If id 3
                                // is absent, the result is built with a null intent.
                                intent = (PendingIntent) ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                            }
                        } else {
                            secondInt = ParcelReader.readInt(parcel, header);
                        }
                    } else {
                        firstInt = ParcelReader.readInt(parcel, header);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Arguments map to ids 1, 2, 3, 4, with the intent before the text.
                return new ConnectionResult(firstInt, secondInt, intent, text);
            }
            // Here id 1 is the String and id 2 the int. The long at id 3 starts at -1, so an
            // absent id 3 reaches the constructor as -1, not 0.
            case 12: {
                int end = ParcelReader.readHeader(parcel);
                int intValue = 0;
                String text = null;
                long longValue = -1;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                ParcelReader.skipField(parcel, header);
                            } else {
                                longValue = ParcelReader.readLong(parcel, header);
                            }
                        } else {
                            intValue = ParcelReader.readInt(parcel, header);
                        }
                    } else {
                        text = ParcelReader.readString(parcel, header);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Arguments map to ids 2, 3, 1: int, long, then String.
                return new Feature(intValue, longValue, text);
            }
            // Six fields: a String at id 1, booleans at ids 2, 3, 5 and 6, and a binder at id 4.
            case 13: {
                int end = ParcelReader.readHeader(parcel);
                String text = null;
                boolean firstFlag = false;
                boolean secondFlag = false;
                IBinder binder = null;
                boolean thirdFlag = false;
                boolean fourthFlag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            text = ParcelReader.readString(parcel, header);
                            break;
                        case 2:
                            firstFlag = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 3:
                            secondFlag = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 4:
                            // readBinder yields an IBinder. If id 4 is absent, the binder stays
                            // null.
                            binder = ParcelReader.readBinder(parcel, header);
                            break;
                        case 5:
                            thirdFlag = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 6:
                            fourthFlag = ParcelReader.readBoolean(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Arguments go in id order 1 to 6.
                return new zzo(text, firstFlag, secondFlag, binder, thirdFlag, fourthFlag);
            }
            // Reads a boolean at id 1, a String at id 2 and ints at ids 3 and 4.
            case 14: {
                int end = ParcelReader.readHeader(parcel);
                int firstInt = 0;
                int secondInt = 0;
                String text = null;
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                if (fieldId != 4) {
                                    ParcelReader.skipField(parcel, header);
                                } else {
                                    secondInt = ParcelReader.readInt(parcel, header);
                                }
                            } else {
                                firstInt = ParcelReader.readInt(parcel, header);
                            }
                        } else {
                            text = ParcelReader.readString(parcel, header);
                        }
                    } else {
                        // Note that id 1 here is the boolean, even though the constructor takes it
                        // last.
                        flag = ParcelReader.readBoolean(parcel, header);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Arguments map to ids 3, 4, 2, 1.
                return new zzq(firstInt, secondInt, text, flag);
            }
            // Reads a String at id 1, a binder at id 2 and booleans at ids 3 and 4.
            case 15: {
                int end = ParcelReader.readHeader(parcel);
                IBinder binder = null;
                boolean firstFlag = false;
                boolean secondFlag = false;
                String text = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                if (fieldId != 4) {
                                    ParcelReader.skipField(parcel, header);
                                } else {
                                    secondFlag = ParcelReader.readBoolean(parcel, header);
                                }
                            } else {
                                firstFlag = ParcelReader.readBoolean(parcel, header);
                            }
                        } else {
                            binder = ParcelReader.readBinder(parcel, header);
                        }
                    } else {
                        text = ParcelReader.readString(parcel, header);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Arguments go in id order 1 to 4.
                return new zzs(text, binder, firstFlag, secondFlag);
            }
            // A single field: the id 1 Status, read by Status.CREATOR. Every other id is skipped.
            case 16: {
                int end = ParcelReader.readHeader(parcel);
                Status status = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if ((char) header != 1) {
                        ParcelReader.skipField(parcel, header);
                    } else {
                        status = (Status) ParcelReader.readParcelable(parcel, header, Status.CREATOR);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // If id 1 never appeared, status is null here.
                return new zzaa(status);
            }
            // Ids 2, 3 and 4 have no branch, so they are skipped like unknown ids.
            case 17: {
                int end = ParcelReader.readHeader(parcel);
                LocationRequest request = null;
                // Starts from zzba.m, so an absent id 5 passes zzba.m to the constructor instead
                // of null. When id 5 is present, the list that is read replaces it.
                List clients = zzba.m;
                boolean firstFlag = false;
                boolean secondFlag = false;
                boolean thirdFlag = false;
                String secondString = null;
                boolean fourthFlag = false;
                boolean fifthFlag = false;
                String thirdString = null;
                // Long.MAX_VALUE is what the constructor gets when id 14 is absent.
                long longValue = Long.MAX_VALUE;
                String firstString = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            // The nested LocationRequest is decoded by LocationRequest.CREATOR,
                            // whose own layout is the one case 25 reads when it uses type 25.
                            request = (LocationRequest) ParcelReader.readParcelable(parcel, header, LocationRequest.CREATOR);
                            break;
                        case 5:
                            clients = ParcelReader.readTypedList(parcel, header, ClientIdentity.CREATOR);
                            break;
                        case 6:
                            firstString = ParcelReader.readString(parcel, header);
                            break;
                        case 7:
                            firstFlag = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 8:
                            secondFlag = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 9:
                            thirdFlag = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 10:
                            secondString = ParcelReader.readString(parcel, header);
                            break;
                        case 11:
                            fourthFlag = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 12:
                            fifthFlag = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 13:
                            thirdString = ParcelReader.readString(parcel, header);
                            break;
                        case 14:
                            longValue = ParcelReader.readLong(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Arguments go in id order 1, 5, 6 and then 7 to 14. firstString, id 6, is
                // declared late but passed third.
                return new zzba(request, clients, firstString, firstFlag, secondFlag, thirdFlag, secondString, fourthFlag, fifthFlag, thirdString, longValue);
            }
            // intValue starts at 1, not 0, so an absent id 1 reaches the constructor as 1.
            case 18: {
                int end = ParcelReader.readHeader(parcel);
                int intValue = 1;
                zzba request = null;
                IBinder firstBinder = null;
                PendingIntent intent = null;
                IBinder secondBinder = null;
                IBinder thirdBinder = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            intValue = ParcelReader.readInt(parcel, header);
                            break;
                        case 2:
                            // Id 2 nests a zzba, the class case 17 builds, read through
                            // zzba.CREATOR.
                            request = (zzba) ParcelReader.readParcelable(parcel, header, zzba.CREATOR);
                            break;
                        case 3:
                            firstBinder = ParcelReader.readBinder(parcel, header);
                            break;
                        case 4:
                            intent = (PendingIntent) ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                            break;
                        case 5:
                            secondBinder = ParcelReader.readBinder(parcel, header);
                            break;
                        case 6:
                            thirdBinder = ParcelReader.readBinder(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Arguments go in id order 1 to 6, with three separate binders and one
                // PendingIntent.
                return new zzbc(intValue, request, firstBinder, intent, secondBinder, thirdBinder);
            }
            // Nine values. thirdInt starts at -1, so an absent id 9 gives -1.
            case 19: {
                int end = ParcelReader.readHeader(parcel);
                int firstInt = 0;
                String text = null;
                short shortValue = 0;
                long longValue = 0;
                double firstDouble = 0;
                double secondDouble = 0;
                float floatValue = 0;
                int secondInt = 0;
                int thirdInt = -1;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            text = ParcelReader.readString(parcel, header);
                            break;
                        case 2:
                            longValue = ParcelReader.readLong(parcel, header);
                            break;
                        case 3:
                            // No reader helper covers the short. ensureFieldSize is called with 4,
                            // and then the int is read straight from the parcel.
                            ParcelReader.ensureFieldSize(parcel, header, 4);
                            // The narrowing cast keeps the low 16 bits: a stored 70000 becomes
                            // 4464, and 40000 becomes -25536.
                            shortValue = (short) parcel.readInt();
                            break;
                        case 4:
                            // The two doubles are read directly after ensureFieldSize with 8,
                            // which matches the 8 bytes Parcel.readDouble consumes.
                            ParcelReader.ensureFieldSize(parcel, header, 8);
                            firstDouble = parcel.readDouble();
                            break;
                        case 5:
                            ParcelReader.ensureFieldSize(parcel, header, 8);
                            secondDouble = parcel.readDouble();
                            break;
                        case 6:
                            floatValue = ParcelReader.readFloat(parcel, header);
                            break;
                        case 7:
                            firstInt = ParcelReader.readInt(parcel, header);
                            break;
                        case 8:
                            secondInt = ParcelReader.readInt(parcel, header);
                            break;
                        case 9:
                            thirdInt = ParcelReader.readInt(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Arguments map to ids 1, 7, 3, 4, 5, 6, 2, 8, 9.
                return new zzbe(text, firstInt, shortValue, firstDouble, secondDouble, floatValue, longValue, secondInt, thirdInt);
            }
            // Reads a nested value at id 1, a ClientIdentity list at id 2 and a String at id 3.
            case 20: {
                int end = ParcelReader.readHeader(parcel);
                // The initial values zzj.f and zzj.e are what the constructor receives when ids 1
                // or 2 are absent.
                com.google.android.gms.location.zzs value = zzj.f;
                List clients = zzj.e;
                String text = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                ParcelReader.skipField(parcel, header);
                            } else {
                                text = ParcelReader.readString(parcel, header);
                            }
                        } else {
                            clients = ParcelReader.readTypedList(parcel, header, ClientIdentity.CREATOR);
                        }
                    } else {
                        // The fully qualified name is needed because the zzs imported at the top
                        // is a different class from the location one read here.
                        value = (com.google.android.gms.location.zzs) ParcelReader.readParcelable(parcel, header, com.google.android.gms.location.zzs.CREATOR);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                return new zzj(value, clients, text);
            }
            // intValue starts at 1. Id 2 nests a zzj, read by zzj.CREATOR, and ids 3 and 4 are
            // binders.
            case 21: {
                int end = ParcelReader.readHeader(parcel);
                int intValue = 1;
                zzj payload = null;
                IBinder firstBinder = null;
                IBinder secondBinder = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                if (fieldId != 4) {
                                    ParcelReader.skipField(parcel, header);
                                } else {
                                    secondBinder = ParcelReader.readBinder(parcel, header);
                                }
                            } else {
                                firstBinder = ParcelReader.readBinder(parcel, header);
                            }
                        } else {
                            payload = (zzj) ParcelReader.readParcelable(parcel, header, zzj.CREATOR);
                        }
                    } else {
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Arguments go in id order 1 to 4.
                return new zzl(intValue, payload, firstBinder, secondBinder);
            }
            // Reads an int at id 1 and three Strings at ids 2 to 4. Strings that are absent stay
            // null.
            case 22: {
                int end = ParcelReader.readHeader(parcel);
                int intValue = 0;
                String firstString = null;
                String secondString = null;
                String thirdString = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                if (fieldId != 4) {
                                    ParcelReader.skipField(parcel, header);
                                } else {
                                    thirdString = ParcelReader.readString(parcel, header);
                                }
                            } else {
                                secondString = ParcelReader.readString(parcel, header);
                            }
                        } else {
                            firstString = ParcelReader.readString(parcel, header);
                        }
                    } else {
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Arguments go in id order 1 to 4.
                return new PlaceReport(intValue, firstString, secondString, thirdString);
            }
            // Id 1 is a list whose entries are each decoded by zzbe.CREATOR. firstString starts as
            // an empty string while secondString starts as null, so an absent id 3 and an absent
            // id 4 give different results.
            case 23: {
                int end = ParcelReader.readHeader(parcel);
                String firstString = "";
                String secondString = null;
                int intValue = 0;
                ArrayList entries = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                if (fieldId != 4) {
                                    ParcelReader.skipField(parcel, header);
                                } else {
                                    secondString = ParcelReader.readString(parcel, header);
                                }
                            } else {
                                firstString = ParcelReader.readString(parcel, header);
                            }
                        } else {
                            intValue = ParcelReader.readInt(parcel, header);
                        }
                    } else {
                        entries = ParcelReader.readTypedList(parcel, header, zzbe.CREATOR);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Arguments map to ids 2, 3, 4, 1, with the list last.
                return new GeofencingRequest(intValue, firstString, secondString, entries);
            }
            // The names do not follow the ids: id 1 fills secondInt, id 2 fills thirdInt and id 4
            // fills firstInt. The initial values 1000, 1 and 1 are kept for absent ids.
            case 24: {
                int end = ParcelReader.readHeader(parcel);
                zzbo[] entries = null;
                long longValue = 0;
                int firstInt = 1000;
                int thirdInt = 1;
                int secondInt = 1;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                if (fieldId != 4) {
                                    if (fieldId != 5) {
                                        ParcelReader.skipField(parcel, header);
                                    } else {
                                        // The readTypedArray result is cast to zzbo[]. If id 5 is
                                        // absent, the array stays null.
                                        entries = (zzbo[]) ParcelReader.readTypedArray(parcel, header, zzbo.CREATOR);
                                    }
                                } else {
                                    firstInt = ParcelReader.readInt(parcel, header);
                                }
                            } else {
                                longValue = ParcelReader.readLong(parcel, header);
                            }
                        } else {
                            thirdInt = ParcelReader.readInt(parcel, header);
                        }
                    } else {
                        secondInt = ParcelReader.readInt(parcel, header);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Arguments map to ids 4, 1, 2, 3, 5.
                return new LocationAvailability(firstInt, secondInt, thirdInt, longValue, entries);
            }
            // Ids 1 to 9 map one to one onto the constructor arguments in id order. An empty body
            // yields 102, 3600000, 600000, false, Long.MAX_VALUE, Integer.MAX_VALUE, 0, 0 and
            // false.
            case 25: {
                int end = ParcelReader.readHeader(parcel);
                long firstLong = 3600000;
                long secondLong = 600000;
                boolean firstFlag = false;
                long thirdLong = Long.MAX_VALUE;
                int secondInt = Integer.MAX_VALUE;
                float floatValue = 0.0F;
                long fourthLong = 0;
                boolean secondFlag = false;
                int firstInt = 102;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            firstInt = ParcelReader.readInt(parcel, header);
                            break;
                        case 2:
                            firstLong = ParcelReader.readLong(parcel, header);
                            break;
                        case 3:
                            secondLong = ParcelReader.readLong(parcel, header);
                            break;
                        case 4:
                            firstFlag = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 5:
                            thirdLong = ParcelReader.readLong(parcel, header);
                            break;
                        case 6:
                            secondInt = ParcelReader.readInt(parcel, header);
                            break;
                        case 7:
                            floatValue = ParcelReader.readFloat(parcel, header);
                            break;
                        case 8:
                            fourthLong = ParcelReader.readLong(parcel, header);
                            break;
                        case 9:
                            secondFlag = ParcelReader.readBoolean(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                return new LocationRequest(firstInt, firstLong, secondLong, firstFlag, thirdLong, secondInt, floatValue, fourthLong, secondFlag);
            }
            // Reads only id 1, a list of platform Location objects decoded by Location.CREATOR.
            case 26: {
                int end = ParcelReader.readHeader(parcel);
                // If id 1 is absent, LocationResult.c is what the constructor receives.
                List locations = LocationResult.c;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if ((char) header != 1) {
                        ParcelReader.skipField(parcel, header);
                    } else {
                        locations = ParcelReader.readTypedList(parcel, header, Location.CREATOR);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                return new LocationResult(locations);
            }
            // All three Strings start empty. Ids 1, 2 and 5 are read, and ids 3 and 4 are skipped.
            case 27: {
                int end = ParcelReader.readHeader(parcel);
                String secondString = "";
                String thirdString = "";
                String firstString = "";
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 5) {
                                ParcelReader.skipField(parcel, header);
                            } else {
                                firstString = ParcelReader.readString(parcel, header);
                            }
                        } else {
                            thirdString = ParcelReader.readString(parcel, header);
                        }
                    } else {
                        secondString = ParcelReader.readString(parcel, header);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Arguments map to ids 5, 1, 2, so the id 5 String goes first.
                return new zzbj(firstString, secondString, thirdString);
            }
            // Reads a list of LocationRequest at id 1, booleans at ids 2 and 3, and at id 5 a
            // nested zzbj, the class case 27 builds. Id 4 is skipped.
            case 28: {
                int end = ParcelReader.readHeader(parcel);
                boolean firstFlag = false;
                boolean secondFlag = false;
                zzbj payload = null;
                ArrayList requests = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                if (fieldId != 5) {
                                    ParcelReader.skipField(parcel, header);
                                } else {
                                    payload = (zzbj) ParcelReader.readParcelable(parcel, header, zzbj.CREATOR);
                                }
                            } else {
                                secondFlag = ParcelReader.readBoolean(parcel, header);
                            }
                        } else {
                            firstFlag = ParcelReader.readBoolean(parcel, header);
                        }
                    } else {
                        requests = ParcelReader.readTypedList(parcel, header, LocationRequest.CREATOR);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Arguments go in id order 1, 2, 3, 5. If id 1 is absent, requests is null.
                return new LocationSettingsRequest(requests, firstFlag, secondFlag, payload);
            }
            // Reached for any type outside 0 to 28. Reads a Status at id 1 and a
            // LocationSettingsStates at id 2, each through its own CREATOR.
            default: {
                int end = ParcelReader.readHeader(parcel);
                Status status = null;
                LocationSettingsStates states = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            ParcelReader.skipField(parcel, header);
                        } else {
                            states = (LocationSettingsStates) ParcelReader.readParcelable(parcel, header, LocationSettingsStates.CREATOR);
                        }
                    } else {
                        status = (Status) ParcelReader.readParcelable(parcel, header, Status.CREATOR);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Arguments go in id order. Either one is null if its field never appeared.
                return new LocationSettingsResult(status, states);
            }
        }
    }

    /**
     * Allocates an array of the class that the same type builds in createFromParcel, so both
     * switches must keep the same number-to-class mapping. The slots start null, and a negative i
     * makes the allocation throw NegativeArraySizeException.
     */
    @Override
    public final Object[] newArray(int i) {
        switch (type) {
            case 0:
                return new ModuleInstallResponse[i];
            case 1:
                return new ModuleInstallStatusUpdate[i];
            case 2:
                return new zaa[i];
            case 3:
                return new StringToIntConverter[i];
            case 4:
                return new zac[i];
            case 5:
                return new zam[i];
            case 6:
                return new zan[i];
            case 7:
                return new zal[i];
            case 8:
                return new SafeParcelResponse[i];
            case 9:
                return new FavaDiagnosticsEntity[i];
            case 10:
                return new WakeLockEvent[i];
            case 11:
                return new ConnectionResult[i];
            case 12:
                return new Feature[i];
            case 13:
                return new zzo[i];
            case 14:
                return new zzq[i];
            case 15:
                return new zzs[i];
            case 16:
                return new zzaa[i];
            case 17:
                return new zzba[i];
            case 18:
                return new zzbc[i];
            case 19:
                return new zzbe[i];
            case 20:
                return new zzj[i];
            case 21:
                return new zzl[i];
            case 22:
                return new PlaceReport[i];
            case 23:
                return new GeofencingRequest[i];
            case 24:
                return new LocationAvailability[i];
            case 25:
                return new LocationRequest[i];
            case 26:
                return new LocationResult[i];
            case 27:
                return new zzbj[i];
            case 28:
                return new LocationSettingsRequest[i];
            // Like createFromParcel, any type outside 0 to 28 maps to LocationSettingsResult.
            default:
                return new LocationSettingsResult[i];
        }
    }
}
