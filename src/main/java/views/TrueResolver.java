/*
 * Visitor whose default visit returns true for any node and resolver.
 */
package views;

public final class TrueResolver extends f8.DataVisitor
{
    @Override
    public final Object defaultVisit(final tg.DivNode data, final kg.ExpressionResolver resolver) {
        return Boolean.TRUE;
    }
}
