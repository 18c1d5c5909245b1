package com.selsario.app.utils.genericinterfaces;

/**
 * Callback shapes used across the app (Java 8 lambdas and method references).
 */
public class FunctionalInterfaces {

    public interface Consumer<T> {
        void accept(T t);
    }

    public interface VoidConsumer {
        void accept();
    }

    public interface BiConsumer<A, B> {
        void accept(A a, B b);
    }

    public interface TriConsumer<A, B, C> {
        void accept(A a, B b, C c);
    }
}
