/*
 * Single-method contract: eval receives an evaluator context and returns the resulting context.
 */
package com.borland.compiler.loader;

public interface IExpression {

    public IEvaluatorContext    eval(IEvaluatorContext    context);
}
