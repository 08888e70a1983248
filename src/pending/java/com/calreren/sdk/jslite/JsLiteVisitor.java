/*
 * Declares one visit method for each node kind of the JGOJsAst parse tree and extends ANTLR's
 * ParseTreeVisitor, whose visit, visitChildren, visitTerminal and visitErrorNode an implementation
 * must also provide. Most methods return the generic T, but seven fix their result type: boolean
 * literal, equality and relational expressions return Boolean, numeric literals Number, object
 * literals a raw Map, array literals a raw ArrayList and argument lists JsArgumentList. An
 * implementation must produce those concrete types for those nodes whatever T is.
 * JsLiteBaseVisitor supplies child-visiting defaults for thirteen of these methods.
 */
package com.calreren.sdk.jslite;

import java.util.ArrayList;
import java.util.Map;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public interface JsLiteVisitor<T> extends ParseTreeVisitor<T> {

    T visitProgram(JGOJsAst.ProgramContext ctx);

    T visitAdditiveExpression(JGOJsAst.AdditiveExpressionContext ctx);

    T visitMultiplicativeExpression(JGOJsAst.MultiplicativeExpressionContext ctx);

    T visitUnaryMinusExpression(JGOJsAst.UnaryMinusExpressionContext ctx);

    T visitNotExpression(JGOJsAst.NotExpressionContext ctx);

    T visitStatement(JGOJsAst.StatementContext ctx);

    T visitExpressionStatement(JGOJsAst.ExpressionStatementContext ctx);

    T visitParenthesizedExpression(JGOJsAst.ParenthesizedExpressionContext ctx);

    T visitLogicalAndExpression(JGOJsAst.LogicalAndExpressionContext ctx);

    T visitLogicalOrExpression(JGOJsAst.LogicalOrExpressionContext ctx);

    T visitTernaryExpression(JGOJsAst.TernaryExpressionContext ctx);

    T visitMemberDotExpression(JGOJsAst.MemberDotExpressionContext ctx);

    T visitMemberIndexExpression(JGOJsAst.MemberIndexExpressionContext ctx);

    /**
     * Returns Boolean whatever T is, like the equality and relational visits.
     */
    Boolean visitBooleanLiteral(JGOJsAst.BooleanLiteralContext ctx);

    T visitLiteralExpression(JGOJsAst.LiteralExpressionContext ctx);

    T visitCallExpression(JGOJsAst.CallExpressionContext ctx);

    /**
     * A raw Map, so its key and value types are not checked when compiling.
     */
    Map visitObjectLiteral(JGOJsAst.ObjectLiteralContext ctx);

    T visitIdentifierExpression(JGOJsAst.IdentifierExpressionContext ctx);

    T visitStringLiteral(JGOJsAst.StringLiteralContext ctx);

    T visitExpressionSequence(JGOJsAst.ExpressionSequenceContext ctx);

    Boolean visitEqualityExpression(JGOJsAst.EqualityExpressionContext ctx);

    T visitNullLiteral(JGOJsAst.NullLiteralContext ctx);

    T visitPrimaryExpression(JGOJsAst.PrimaryExpressionContext ctx);

    /**
     * A raw ArrayList, so its element type is not checked when compiling.
     */
    ArrayList visitArrayLiteral(JGOJsAst.ArrayLiteralContext ctx);

    /**
     * Number lets an implementation return Integer, Double or any other numeric wrapper.
     */
    Number visitNumericLiteral(JGOJsAst.NumericLiteralContext ctx);

    T visitUndefinedLiteral(JGOJsAst.UndefinedLiteralContext ctx);

    T visitTypeofExpression(JGOJsAst.TypeofExpressionContext ctx);

    Boolean visitRelationalExpression(JGOJsAst.RelationalExpressionContext ctx);

    T visitInExpression(JGOJsAst.InExpressionContext ctx);

    T visitUnaryPlusExpression(JGOJsAst.UnaryPlusExpressionContext ctx);

    T visitSingleExpression(JGOJsAst.SingleExpressionContext ctx);

    T visitTemplateLiteral(JGOJsAst.TemplateLiteralContext ctx);

    T visitPropertyName(JGOJsAst.PropertyNameContext ctx);

    T visitArgument(JGOJsAst.ArgumentContext ctx);

    T visitAssignmentExpression(JGOJsAst.AssignmentExpressionContext ctx);

    T visitElementList(JGOJsAst.ElementListContext ctx);

    T visitLiteral(JGOJsAst.LiteralContext ctx);

    /**
     * The only method here that returns a type declared in this package instead of T or a JDK
     * type.
     */
    JsArgumentList visitArguments(JGOJsAst.ArgumentsContext ctx);

    T visitStatementList(JGOJsAst.StatementListContext ctx);

    T visitThisExpression(JGOJsAst.ThisExpressionContext ctx);
}
