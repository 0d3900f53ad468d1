package unnamed;

/**
 * DataFetcher keeps one, and nothing is called on it.
 */
class HttpHelper {
}
