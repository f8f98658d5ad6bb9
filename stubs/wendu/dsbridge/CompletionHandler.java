/*
 * Stand-in for DSBridge's CompletionHandler (wendu.dsbridge), which no registry serves here.
 * The answer channel of an asynchronous bridge call: complete(T) gives the result and ends the
 * call, complete() ends it with no result, setProgressData(T) gives a result and keeps it open.
 */
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
