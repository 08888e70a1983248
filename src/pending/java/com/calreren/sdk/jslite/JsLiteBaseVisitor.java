/*
 * Gives default implementations for thirteen of the JsLiteVisitor methods. Each visits the node's
 * children through ANTLR's visitChildren, which by default returns the result of the last child
 * visited, or null when the node has no children. The thirteen are final, so subclasses cannot
 * override them. The class is abstract, and a concrete subclass must implement every other visitor
 * method, including all those whose return types are fixed to Boolean, Number, Map, ArrayList or
 * JsArgumentList.
 */
package com.calreren.sdk.jslite;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

public abstract class JsLiteBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements JsLiteVisitor<T> {
    @Override
    public final T visitProgram(JGOJsAst.ProgramContext ctx) { return visitChildren(ctx); }
    @Override
    public final T visitStatement(JGOJsAst.StatementContext ctx) { return visitChildren(ctx); }
    @Override
    public final T visitExpressionStatement(JGOJsAst.ExpressionStatementContext ctx) { return visitChildren(ctx); }
    @Override
    public final T visitParenthesizedExpression(JGOJsAst.ParenthesizedExpressionContext ctx) { return visitChildren(ctx); }
    @Override
    public final T visitSingleExpression(JGOJsAst.SingleExpressionContext ctx) { return visitChildren(ctx); }
    @Override
    public final T visitPrimaryExpression(JGOJsAst.PrimaryExpressionContext ctx) { return visitChildren(ctx); }
    @Override
    public final T visitPropertyName(JGOJsAst.PropertyNameContext ctx) { return visitChildren(ctx); }
    @Override
    public final T visitArgument(JGOJsAst.ArgumentContext ctx) { return visitChildren(ctx); }
    @Override
    public final T visitStatementList(JGOJsAst.StatementListContext ctx) { return visitChildren(ctx); }
    @Override
    public final T visitLiteral(JGOJsAst.LiteralContext ctx) { return visitChildren(ctx); }
    @Override
    public final T visitLiteralExpression(JGOJsAst.LiteralExpressionContext ctx) { return visitChildren(ctx); }
    @Override
    public final T visitElementList(JGOJsAst.ElementListContext ctx) { return visitChildren(ctx); }
    @Override
    public final T visitExpressionSequence(JGOJsAst.ExpressionSequenceContext ctx) { return visitChildren(ctx); }
}
