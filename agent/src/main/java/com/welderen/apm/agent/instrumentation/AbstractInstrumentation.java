/*
 * Shared groundwork for ByteBuddy instrumentation. Subclasses build a type matcher from package
 * names with inPackages and pass it to instrument, which returns the stored builder extended with
 * advice. Constructors get ConstructorAdvice, and each other method gets one advice class, picked
 * by whether it is static and whether it returns void.
 */
package com.welderen.apm.agent.instrumentation;

import com.welderen.apm.agent.advice.ConstructorAdvice;
import com.welderen.apm.agent.advice.ReturningMethodAdvice;
import com.welderen.apm.agent.advice.StaticReturningMethodAdvice;
import com.welderen.apm.agent.advice.StaticVoidMethodAdvice;
import com.welderen.apm.agent.advice.VoidMethodAdvice;

import java.util.List;

import net.bytebuddy.agent.builder.AgentBuilder;
import net.bytebuddy.asm.Advice;
import net.bytebuddy.description.method.MethodDescription;
import net.bytebuddy.description.type.TypeDescription;
import net.bytebuddy.matcher.ElementMatcher;

import static net.bytebuddy.matcher.ElementMatchers.isAbstract;
import static net.bytebuddy.matcher.ElementMatchers.isConstructor;
import static net.bytebuddy.matcher.ElementMatchers.isMethod;
import static net.bytebuddy.matcher.ElementMatchers.isNative;
import static net.bytebuddy.matcher.ElementMatchers.isStatic;
import static net.bytebuddy.matcher.ElementMatchers.nameStartsWith;
import static net.bytebuddy.matcher.ElementMatchers.none;
import static net.bytebuddy.matcher.ElementMatchers.not;
import static net.bytebuddy.matcher.ElementMatchers.returns;

/**
 * Holds the ByteBuddy builder that subclasses extend with their own rules.
 */
public abstract class AbstractInstrumentation {
  /**
   * The base builder, which instrument does not change; callers must keep the builder that
   * instrument returns.
   */
  protected final AgentBuilder builder;

  protected AbstractInstrumentation(AgentBuilder builder) { // NOSONAR [protected constructor for abstract class]
    this.builder = builder;
  }

  /**
   * The classes in the given packages and their subpackages.
   */
  protected static ElementMatcher.Junction<TypeDescription> inPackages(List<String> packages) {
    // Starting from none means an empty list matches no type; each package then adds one prefix
    // match.
    ElementMatcher.Junction<TypeDescription> matcher = none();
    for (String name : packages) {
      // The added dot makes "com.app" match com.app.Foo and com.app.sub.Bar but not com.apple.Foo.
      matcher = matcher.or(nameStartsWith(name + "."));
    }
    return matcher;
  }

  /**
   * Applies the advice to the constructors and the methods, neither abstract nor native, of the
   * matched types.
   */
  protected AgentBuilder instrument(ElementMatcher<? super TypeDescription> types) {
    // isMethod already leaves out constructors and type initializers, and abstract and native
    // methods are excluded because they have no body to weave advice into.
    ElementMatcher.Junction<MethodDescription> methods = isMethod().and(not(isAbstract())).and(not(isNative()));
    // The four method matchers split on static and on void return, so they never overlap and no
    // method receives two method advices.
    return builder.type(types).transform((type, typeDescription, classLoader, module, protectionDomain) -> type
        .visit(Advice.to(ConstructorAdvice.class).on(isConstructor()))
        .visit(Advice.to(VoidMethodAdvice.class).on(methods.and(not(isStatic())).and(returns(void.class))))
        .visit(Advice.to(ReturningMethodAdvice.class).on(methods.and(not(isStatic())).and(not(returns(void.class)))))
        .visit(Advice.to(StaticVoidMethodAdvice.class).on(methods.and(isStatic()).and(returns(void.class))))
        .visit(Advice.to(StaticReturningMethodAdvice.class).on(methods.and(isStatic()).and(not(returns(void.class))))));
  }
}
