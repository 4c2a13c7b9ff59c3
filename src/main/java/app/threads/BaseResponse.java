package app.threads;

/**
 * The response a ResultCallback2 receives on success.
 */
public class BaseResponse {
}
