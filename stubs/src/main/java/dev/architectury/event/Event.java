// Stand-in for Architectury's Event: listeners of one functional type, called through invoker().
package dev.architectury.event;

public interface Event<T> {
    T invoker();

    void register(T listener);
}
