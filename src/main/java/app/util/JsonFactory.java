/*
 * Holds one two-argument function whose branch is chosen by the arity code. Most branches take an
 * environment and a JSONObject and build a parsed value or template from them. Codes 4 to 7
 * rebuild a packed color with one channel replaced through applyColorMatrix. Code 28 switches on a
 * type string to a per-type parser and falls back to a template looked up through the environment.
 * Codes not listed, including 29, read four sides from the JSON. Code 0 is the only branch that
 * reaches the final return of dh.v_2.a.
 */
package app.util;

import ads.a50;
import ads.ev0;

import ai.m1_2;

import java.util.concurrent.CancellationException;

import org.json.JSONArray;
import org.json.JSONObject;

import tg.bb_2;
import tg.xg;
import tg.za_2;

public final class JsonFactory extends qh.j_2 implements ph.p_2 {
    /**
     * Shared instances exist for these codes only. Any other code needs the public constructor.
     */
    public static final JsonFactory ARITY_0 = new JsonFactory(0);
    public static final JsonFactory ARITY_1 = new JsonFactory(1);
    public static final JsonFactory ARITY_2 = new JsonFactory(2);
    public static final JsonFactory ARITY_3 = new JsonFactory(3);
    public static final JsonFactory ARITY_4 = new JsonFactory(4);
    public static final JsonFactory ARITY_5 = new JsonFactory(5);
    public static final JsonFactory ARITY_6 = new JsonFactory(6);
    public static final JsonFactory ARITY_7 = new JsonFactory(7);
    public static final JsonFactory ARITY_28 = new JsonFactory(28);
    public static final JsonFactory ARITY_29 = new JsonFactory(29);

    /**
     * Selects the branch in invoke and which channel applyColorMatrix replaces.
     */
    public final int arity;
    public JsonFactory(int arity) {
        super(2);
        this.arity = arity;
    }

    // Replaces one channel of the packed ARGB color: 4 alpha, 5 blue, 6 green, otherwise red.
    public final int applyColorMatrix(int color, double t) {
        // The new channel value from oj.b_2.b(t) is shifted into place without masking. It must
        // lie in 0..255, or its extra bits spill into the neighbouring channels.
        int c = oj.b_2.b(t);
        int c0;
        int c1;
        int c2;
        int c3;
        switch (arity) {
            case 4:
                c0 = color & 0xFF;
            c1 = ((color >> 8) & 0xFF)<<8;
            c2 = ((color >> 16) & 0xFF)<<16;
            c3 = c<<24;
            break;
            case 6:
                c0 = color & 0xFF;
            c1 = c<<8;
            c2 = ((color >> 16) & 0xFF)<<16;
            c3 = ((color >> 24) & 0xFF)<<24;
            break;
            case 5:
                c0 = c;
            c1 = ((color >> 8) & 0xFF)<<8;
            c2 = ((color >> 16) & 0xFF)<<16;
            c3 = ((color >> 24) & 0xFF)<<24;
            break;
            default:
                c0 = color & 0xFF;
            c1 = ((color >> 8) & 0xFF)<<8;
            c2 = c<<16;
            c3 = ((color >> 24) & 0xFF)<<24;
        }
        // Example: code 6 with color 0xFF112233 and c = 0x80 gives 0xFF118033, where only the
        // second byte changes.
        return c0 | c1 | c2 | c3;
    }

    
    
    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (arity) {
            case 0: {
                // Only d1.o_2 messages are handled; any other message is ignored. The ai.r_2 held
                // in field b receives an ai.t_2 that wraps the given throwable, or a new
                // CancellationException when the throwable is null.
                d1.p_2 msg = (d1.p_2)p1;
                Throwable exception = (Throwable)p2;
                if (msg instanceof d1.o_2) {
                    d1.o_2 _this = (d1.o_2) msg;
                    Throwable cause = exception;
                    if (exception == null) {
                        cause = new CancellationException(
                            "DataStore scope was cancelled before updateData could complete");
                    }

                    m1_2 ack = (ai.r_2) _this.b;
                    ack.V(new ai.t_2(false, cause));
                }

            } break;
            case 1: {
                return dh.v_2.a;
            } 
            case 2: {
                return dh.v_2.a;
            } 
            case 3: {
                lf.m_2 type = (lf.m_2)p1;
                lf.m_2 declaredType = (lf.m_2)p2;

                // Compares by reference, so two equal but distinct instances give false.
                return (type == declaredType);
            }
            case 4: {
                // Codes 4 to 7 share this body. The code alone picks the channel inside
                // applyColorMatrix (7 falls to red), and the second argument may be any Number.
                return new of.a_2(applyColorMatrix(((of.a_2)p1).a,((Number)p2).doubleValue()));
            } 
            
            case 5: {
                return new of.a_2(applyColorMatrix(((of.a_2)p1).a,((Number)p2).doubleValue()));
            }
            
            case 6: {
                return new of.a_2(applyColorMatrix(((of.a_2)p1).a,((Number)p2).doubleValue()));
            }
            
            case 7: {
                return new of.a_2(applyColorMatrix(((of.a_2)p1).a,((Number)p2).doubleValue()));
            } 
            case 8: {
              jg.c_2 env = (jg.c_2)p1;
                JSONObject it = (JSONObject)p2;
                
              
                // Codes 8, 12 and 20 each read "value" through vf.c_2 and wrap it. Each uses its
                // own type helper (vf.j_2.g, vf.j_2.a and vf.j_2.c), and code 12 also passes the
                // converter lf.t_2.s.
                kg.e_2 value = vf.c_2.d(it,
                   "value",
                   cg.a_2.p(env,"env", it, "it"),
                   vf.j_2.g);

                return (Object) new tg.a_2(value);
            } 
            case 9: {
                // The odd codes 9 to 27 all build a template object from the environment, null,
                // false and the JSON, each into its own tg class.
                return new tg.b_2((jg.c_2)p1,null,false,(JSONObject)p2);
            } 
            case 10: {
              jg.c_2 env = (jg.c_2)p1;
                JSONObject it = (JSONObject)p2;        
                
                // The result of env.a() is discarded. Both fields are read with the same reader,
                // vf.c_2.c.
                env.a();
                String name = (String)vf.c_2.b(it, "name", vf.c_2.c);
                JSONArray value = (JSONArray)vf.c_2.b(it, "value", vf.c_2.c);
                
                return new tg.c_2(name,value);
            } 
            case 11: {
                return new tg.d_2((jg.c_2)p1,null,false,(JSONObject)p2);
            } 
            case 12: {
                jg.c_2 env = (jg.c_2)p1;
                JSONObject it = (JSONObject)p2;
                kg.e_2 value = vf.c_2.e(it,"value",lf.t_2.s,cg.a_2.p(env,"env", it, "it"),vf.j_2.a);
                
                return (Object)new tg.e_2(value);
            } 
            case 13: {
                return new tg.f_2((jg.c_2)p1,null,false,(JSONObject)p2);
            } 
            case 14: {
                jg.c_2 env = (jg.c_2)p1;
                JSONObject it = (JSONObject)p2;
                
                // The even codes 14, 16, 18, 22 and 26 hand the environment and JSON to tg.g_2.a,
                // b, c, d and e in that order.
                return tg.g_2.a(env, it);
            } 
            
            case 15: {
                return new tg.j_2((jg.c_2)p1,null,false,(JSONObject)p2);
            }
            
            case 16: {
                jg.c_2 env = (jg.c_2)p1;
                JSONObject it = (JSONObject)p2;
                
                return tg.g_2.b(env, it);
            }
            
            case 17: {
                return new tg.l_2((jg.c_2)p1,null,false,(JSONObject)p2);
            }
            
            case 18: {
                jg.c_2 env = (jg.c_2)p1;
                JSONObject it = (JSONObject)p2;
                
                return (Object)tg.g_2.c(env, it);
            }

            case 19: {
                return new tg.n_2((jg.c_2)p1,null,false,(JSONObject)p2);
            }
            
            case 20: {
               jg.c_2 env = (jg.c_2)p1;
                JSONObject it = (JSONObject)p2;
                kg.e_2 value = vf.c_2.d(it,
                   "value",
                   cg.a_2.p(env,"env", it, "it"),
                   vf.j_2.c);

                return (Object) new tg.o_2(value);
            }
            
            case 21: {
                return new tg.p_2((jg.c_2)p1,null,false,(JSONObject)p2);
            } 
            
            case 22: {
                jg.c_2 env = (jg.c_2)p1;
                JSONObject it = (JSONObject)p2;
                
                return (Object)tg.g_2.d(env, it);
            } 
            
            case 23: {
                return new tg.r_2((jg.c_2)p1,null,false,(JSONObject)p2);
            } 
            
            case 24: {
                jg.c_2 env = (jg.c_2)p1;
                JSONObject it = (JSONObject)p2;
                
                env.a();
                // The cast throws if the reader returns anything other than a JSONObject.
                JSONObject value = (JSONObject)vf.c_2.b(it, "value", vf.c_2.c);
                return (Object)new tg.s_2(value);
            } 
            
            case 25: {
                return new tg.t_2((jg.c_2)p1,null,false,(JSONObject)p2);
            } 
            
            case 26: {
                jg.c_2 env = (jg.c_2)p1;
                JSONObject it = (JSONObject)p2;
                
                return tg.g_2.e(env, it);
            }
            
            case 27: {
                return new tg.v_2((jg.c_2)p1,null,false,(JSONObject)p2);
            } 
            
            case 28: {
                jg.c_2 env = (jg.c_2)p1;
                JSONObject it = (JSONObject)p2;
                
                tg.g_2 g = tg.m0_2.c;

                
                // The type string is read using the environment's a() and the environment itself.
                String typeStr = (String)mb.c_2.X(it,env.a(),env);
                // A switch on a null String throws NullPointerException, so X must not return
                // null. Each matching name wraps the result of that type's parser.
                switch (typeStr) {
                
                    
                    case "custom":
                    return (Object)new tg.x(ev0.l(env, it));
                    case "slider":
                    return (Object)new tg.h0_2(bb_2.b(env, it));
                    case "select":
                    return (Object)new tg.f0_2(za_2.i(env, it));
                    case "indicator":
                    return (Object)new tg.c0_2(a50.j(env, it));    
                    case "separator":
                    return (Object)new tg.g0_2(za_2.j(env, it));
                    case "pager":
                    return (Object)new tg.e0_2(za_2.a(env, it));
                    case "video":
                    return (Object)new tg.l0_2(h3.b_2.q(env, it));
                    case "text":
                    return (Object)new tg.k0_2(h3.b_2.p(env, it));
                    case "tabs":
                    return (Object)new tg.j0_2(h3.b_2.o(env, it));
                    case "state":
                    return (Object)new tg.i0_2(h3.b_2.m(env, it));    
                    case "input":
                    return (Object)new tg.d0_2(a50.k(env, it));
                    case "image":
                    return (Object)new tg.b0_2(a50.g(env, it));
                    case "grid":
                    return (Object)new tg.a0_2(a50.f(env, it));
                    case "gif":
                    return (Object)new tg.z_2(a50.c(env, it));
                    case "gallery":
                    return (Object)new tg.y_2(a50.b(env, it));
                    case "container":
                    return (Object)new tg.w_2(ev0.j(env, it));
                                                           
                }

                // Any other name is looked up by string in the environment's b() store. Only an xg
                // result is used; a null or any other type throws the error built by ha.b_2.O0 for
                // the "type" key.
                jg.b_2 t = env.b().e(typeStr, it);
                xg template = (t instanceof xg) ? ((xg) t) : null;
                if (template == null) throw ha.b_2.O0(it, "type", typeStr);
                return template.a(env, it);
            }
            default: {
                jg.c_2 env = (jg.c_2)p1;
                JSONObject it = (JSONObject)p2;
                
                // Each side is read with the same logger, converter and type helper but with its
                // own validator and default. A null from vf.c_2.o is replaced by that side's
                // default; for example, JSON without "left" yields leftDefault.
                jg.d_2 logger = env.a();
                lf.t_2 converter = lf.t_2.v;
                wd.f0_2 bottomValidator = tg.n0_2.k;
                kg.e_2 bottomDefault = tg.n0_2.g;
                l8.r_2 typeHelper = vf.j_2.b;
                kg.e_2 bottomValue = vf.c_2.o(it, "bottom", converter, bottomValidator, logger, bottomDefault, typeHelper);
                kg.e_2 bottom = bottomValue != null ? bottomValue : bottomDefault;
                wd.f0_2 leftValidator = tg.n0_2.l;
                kg.e_2 leftDefault = tg.n0_2.h;
                kg.e_2 leftValue = vf.c_2.o(it, "left", converter, leftValidator, logger, leftDefault, typeHelper);
                kg.e_2 left = leftValue != null ? leftValue : leftDefault;
                wd.f0_2 rightValidator = tg.n0_2.m;
                kg.e_2 rightDefault = tg.n0_2.i;
                kg.e_2 rightValue = vf.c_2.o(it, "right", converter, rightValidator, logger, rightDefault, typeHelper);
                kg.e_2 right = rightValue != null ? rightValue : rightDefault;
                wd.f0_2 topValidator = tg.n0_2.n;
                kg.e_2 topDefault = tg.n0_2.j;
                kg.e_2 topValue = vf.c_2.o(it, "top", converter, topValidator, logger, topDefault, typeHelper);
                kg.e_2 top = topValue == null ? topDefault : topValue;
                // The constructor takes bottom, left, right and top in that order, matching the
                // reads above.
                return new tg.n0_2(bottom, left, right, top);
            }
        }
        
        return dh.v_2.a;
    }
}
