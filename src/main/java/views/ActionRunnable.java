/*
 * Deferred job run as a Function0, in one of two modes fixed by the constructor used. Mode 0 walks
 * an array of SightAction and evaluates each action's id and limit through the resolver. It runs
 * an action only while that action's run count, kept in the shared DivActionContext counts map, is
 * below the limit. Each run is offered to the scope's handler, then the global handler, and goes
 * to the binder only if neither takes it. Mode 1 dispatches a click action through the binding's
 * dispatcher and then fires a click listener on the view. invoke just calls run and returns Unit.
 */
package views;

import android.view.View;

import java.util.UUID;

import tg.ClickAction;
import tg.SightAction;

public final class ActionRunnable extends qh.Lambda implements ph.Function0
{
    /**
     * 0 from the sight-action constructor, 1 from the click constructor. run treats any value
     * other than 0 as click mode.
     */
    public final int mode;
    public final Object payload;
    public final Object context;
    public final Object view;
    /**
     * Its type depends on the mode: a DivScope in mode 0, the ClickAction in mode 1.
     */
    public final Object scope;
    /**
     * Its type depends on the mode: an ExpressionResolver in mode 0, the ClickTarget in mode 1.
     */
    public final Object resolver;

    public ActionRunnable(final View view, final BindingContext context, final we.ClickBinding binding, final fg.ClickTarget target, final ClickAction action) {
        super(0);
        this.mode = 1;
        this.payload = binding;
        this.context = context;
        this.view = view;
        this.scope = action;
        this.resolver = target;
    }

    /**
     * payload must be a SightAction[], since run casts it without checking.
     */
    public ActionRunnable(final Object payload, final DivActionContext context, final DivScope scope, final kg.ExpressionResolver resolver, final View view) {
        super(0);
        this.mode = 0;
        this.payload = payload;
        this.context = context;
        this.scope = scope;
        this.resolver = resolver;
        this.view = view;
    }

    public final void run() {
        switch (this.mode) {
            case 0: {
                final SightAction[] actions = (SightAction[])this.payload;
                final DivActionContext actionContext = (DivActionContext)this.context;
                final DivScope divScope = (DivScope)this.scope;
                final kg.ExpressionResolver expressionResolver = (kg.ExpressionResolver)this.resolver;
                for (final SightAction action : actions) {
                    // The key combines the scope with the evaluated id, so counts are kept per
                    // scope and per action id.
                    final ActionKey key = oj.ActionKeys.keyFor(divScope, (String)action.getIdExpression().evaluate(expressionResolver));
                    final v.SimpleMap counts = actionContext.counts;
                    Object stored = counts.getOrDefault(key, null);
                    // The first time a key is seen, 0 is stored, so the count below starts at
                    // zero.
                    if (stored == null) {
                        stored = 0;
                        counts.put(key, stored);
                    }
                    int count = ((Number)stored).intValue();
                    final long limit = ((Number)action.getLimitExpression().evaluate(expressionResolver)).longValue();
                    // a limit of zero means the action may run any number of times
                    if (limit == 0L || count < limit) {
                        final wd.ActionHandler globalHandler = actionContext.actionHandler;
                        final boolean useActionUid = globalHandler.getUseActionUid();
                        final we.ActionBinder binder = actionContext.actionBinder;
                        if (useActionUid) {
                            // A new random id is made for each run and passed to both handlers.
                            final String uid = UUID.randomUUID().toString();
                            final wd.ActionHandler scopeHandler = divScope.getActionHandler();
                            // A null scope handler counts as not handled. A handler that returns
                            // true stops the chain before the binder is reached.
                            if ((scopeHandler != null ? !scopeHandler.handleAction(action, divScope, expressionResolver, uid) : true)
                                    && !globalHandler.handleAction(action, divScope, expressionResolver, uid)) {
                                binder.dispatch(action, expressionResolver);
                            }
                        }
                        else {
                            final wd.ActionHandler scopeHandler = divScope.getActionHandler();
                            if ((scopeHandler != null ? !scopeHandler.handleAction(action, divScope, expressionResolver) : true)
                                    && !globalHandler.handleAction(action, divScope, expressionResolver)) {
                                binder.dispatch(action, expressionResolver);
                            }
                        }
                        // The count rises after every attempt that passed the limit check,
                        // whichever handler or the binder took it.
                        count++;
                        counts.put(key, count);
                    }
                }
                return;
            }
            default: {
                final we.ClickBinding binding = (we.ClickBinding)this.payload;
                final BindingContext bindingContext = (BindingContext)this.context;
                final ClickAction action = (ClickAction)this.scope;
                final kg.ExpressionResolver expressionResolver = bindingContext.resolver;
                // The action is dispatched before the click listener fires on the view.
                binding.dispatcher.dispatch(action, expressionResolver);
                final fg.ClickTarget target = (fg.ClickTarget)this.resolver;
                new d9.ClickListener(7, target).onClick((View)this.view);
                return;
            }
        }
    }

    @Override
    public final Object invoke() {
        this.run();
        return dh.Unit.INSTANCE;
    }
}
