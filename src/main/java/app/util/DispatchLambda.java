/*
 * Holds one no-argument function whose behavior is picked by the kind code given at construction.
 * invoke switches on kind and casts payload to the type that branch expects, so kind and payload
 * must agree or a ClassCastException follows. Branches include claiming a file path in a shared
 * set under a lock, opening a writable SQLite database, building a calendar, creating an MD5
 * digest, making iterators and copying certificates into a list. Kinds 12 and 21 go through
 * readInteger, and any kind not matched by a case falls to the certificate branch.
 */
package app.util;

import ads.mr;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.recyclerview.widget.RecyclerView;

import com.yandex.div.core.expression.local.RuntimeStore;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;

import s1.x0_2;

import x4.c1_2;

public final class DispatchLambda extends qh.j_2 implements ph.a_2 {  

  /**
   * Selects the branch in both invoke and readInteger and never changes after construction.
   */
  public final int kind;
  /**
   * Argument for every branch. Its required runtime type depends on kind, and kind 19 returns it
   * unchanged.
   */
  public final Object payload;

  public DispatchLambda(int kind, Object payload) {
    super(0);
    this.kind = kind;
    this.payload = payload;
  }

  /**
   * Under the opener's monitor, takes a writable database from its SQLiteOpenHelper, stores it in
   * g, increments e and records the calling thread in c. It then passes the database to helper.a
   * outside the lock.
   */
  private pg.b_2 openSqliteDatabase() {
    pg.d_2 helper = ((ng.l_2)payload).a;
    c1_2 opener = helper.a;
    SQLiteDatabase db;
    // The lock keeps the stored database, the counter and the thread set consistent when several
    // threads open at once.
    synchronized(opener) {
      // getWritableDatabase throws SQLiteException when the database cannot be opened for writing.
      // In that case e and c are left unchanged.
      opener.g = ((SQLiteOpenHelper)opener.f).getWritableDatabase();
      ++opener.e;
      Set threads = (Set)opener.c;
      Thread t = Thread.currentThread();
      threads.add(t);
      db = (SQLiteDatabase)opener.g;
      mb.a_2.m(db);
    }
    return helper.a(db);
  }
  
  /**
   * Kind 12 reads field v of the payload. Every other kind casts the payload to li.i_2 and passes
   * it with its own k field to i8.g0_2.x.
   */
  public final Integer readInteger() {
    switch(kind) {
      case 12:
        return ((ye.a_2)payload).v;
      
      default:
        return i8.g0_2.x((li.i_2)payload,((li.i_2)payload).k);
    }
  }
  
  @Override
  public final Object invoke() {
    Object obj = payload;
    switch (kind) {
      case 0: { 
          // Gets the target file from the payload's function, then claims its absolute path in the
          // shared set guarded by d1.l0_2.k.
          File produceFile = (File)((d1.l0_2)obj).a.invoke();
          String canonicalPath = produceFile.getAbsolutePath();
          // Holding the lock makes the contains-then-add check atomic, so two callers racing for
          // one path cannot both claim it.
          synchronized (d1.l0_2.k) {
            Set filesBeingMigrated = d1.l0_2.j;
            boolean z;
            if (!filesBeingMigrated.contains(canonicalPath)) {
              filesBeingMigrated.add(canonicalPath);
              z = true;
            } else {
              z = false;
            }

            // A path already in the set fails here. Nothing in this branch removes a path, so a
            // second call for the same file also throws.
            if (!z) {
              throw new IllegalStateException(("There are multiple DataStores active for the same file: " + produceFile + ". You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled).")
                  .toString());
            }
          }

          return produceFile;
        }
      
      case 1: {
          return h3.j0_2.T0(((x0_2)payload));
      }
      
      case 2: {
          return ((p.d_2)obj).m();
      }
      
      case 3: {
          // Allocates an array of nulls with one slot per input element. For example, a 3-element
          // payload gives a length-3 array.
          return new l3.c_2[((di.h_2[])obj).length]; 
      }
      
      case 4: { 
        sb.p_2 res = new sb.p_2((d1.h_2)obj);
        return (Object)res;
      }
      
      case 5: {
          // This path always fails.
          throw null;
      }
      
      case 6: {
          rf.a_2 res = new rf.a_2((rf.b_2)obj); 
          return res;
      }
      
      case 7: { 
          RuntimeStore h = (RuntimeStore)obj;
          
          return new ce.e_2(h, 1);
      } 
      
      case 8: {
          return ((ng.m_2)((ng.c_2)(((vg.a_2)obj).get()))).a; 
      } 
      
      case 9: {
          Resources resources = le.a_2.c((le.a_2)obj);
          return (Object)new le.b_2(resources);
      }
      
      case 10: {
          ((ne.g_2)obj).c();

          // Calls c() only for its side effect and returns the constant dh.v_2.a.
          return dh.v_2.a;
      }
      
      case 11: {
          te.j_2 data = (te.j_2)obj;
          // Joins a, an optional b and c with '#'. With a="x", b="" and c="y" the result is "x#y";
          // with b="z" it is "x#z#y". An empty b adds no extra separator.
          return (new StringBuilder()
                .append(data.a)
                .append(data.b.length() > 0 ? "#".concat(data.b) : "")
                .append('#')
                .append(data.c)).toString();
      } 
      
      case 12:
      case 21: {
          return readInteger();
      } 
      
      case 13: { 
          af.z_2 obj2 = (af.z_2)obj;

          RecyclerView recyclerView = obj2.getRecyclerView();
          // Gives null whenever getRecyclerView returns null, so callers must handle a null
          // result.
          return recyclerView == null ? (Object)null : (Object)(new af.y_2(recyclerView, ((af.z_2)obj)));
        }
        
      case 14: {
          // Each call builds a new Calendar from of.b_2.f and sets it to the payload's millisecond
          // value b, so callers may change it freely.
          Calendar calendar = Calendar.getInstance(of.b_2.f);
          calendar.setTimeInMillis(((of.b_2)obj).b);

          return (Object)calendar;
        }
      
      case 15: { 
          return openSqliteDatabase();
        }
      
      case 16: { 
          try {
              // Every Java platform must provide MD5. The catch only reports an
              // IllegalStateException through the payload's c and then returns null.
              return (Object)MessageDigest.getInstance("MD5");
          } catch (NoSuchAlgorithmException xException) {
              ((jg.d_2)((mr)obj).c).c(new IllegalStateException("Storage cannot work with templates!", (Throwable)xException));
          }

          return (Object)null;
        }
      
      case 17: { 
          // Kind 17 needs an Object array, which h3.j0_2.r1 turns into an iterator.
          Iterator iterator = kind == 17 ? h3.j0_2.r1((Object[])obj)
                  : ((Iterable)obj).iterator();
          return iterator;
        }
        
      case 18: { 
          // Kind 18 needs an Iterable and returns its own iterator.
          Iterator iterator = kind == 17 ? h3.j0_2.r1((Object[])obj)
                  : ((Iterable)obj).iterator();
          return iterator;
        }
        
      case 19: {
          return obj;
        }
        
      case 20: { 
          li.c_2 descriptorKind = li.c_2.a;
          li.g_2[] typeParameters = new li.g_2[0];
          // Builds a descriptor named "kotlinx.serialization.Polymorphic" with no type parameters,
          // using a builder over the payload. The result is paired with the payload's field a.
          d1.r_2 builder = new d1.r_2(29, ((ki.e_2)obj));

          li.i_2 res = i8.g0_2.k("kotlinx.serialization.Polymorphic", descriptorKind, typeParameters, builder);

          wh.c_2 _context = ((ki.e_2)obj).a;
          return (Object)new li.b_2(res, _context);
        }
        
      default: {
          aj.l_2 certificateSource = ((ej.i_2)obj).e;
          mb.a_2.m(certificateSource);

          Iterable iterable = (Iterable)certificateSource.a();
          // The list is presized from eh.j_2.o0(iterable, 10) and then filled in the source's
          // iteration order.
          ArrayList list = new ArrayList(eh.j_2.o0(iterable, 10));

          for (Certificate certificate : (Iterable<Certificate>)iterable) {
              // The cast throws ClassCastException for any certificate that is not X.509, so the
              // source must hold only X.509 certificates.
              list.add((X509Certificate)certificate);
          }
          
          return list;

        }
    }
  }
}
