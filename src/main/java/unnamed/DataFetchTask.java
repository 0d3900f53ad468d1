/*
 * Worker body for a PageLoader request. For KIND_DEFAULT it stores the result of downloadFrom in
 * the request's content, and for any other kind the result of parseUrlFrom; it then hands that
 * content to the request's listener. An IOException hands NO_DATA to the listener instead. Any
 * other throwable, including one thrown by the listener, goes to Agent.doLogException and the
 * thread ends without rethrowing.
 */
package unnamed;

import com.flurry.agent.Agent;

import java.io.IOException;

class DataFetchTask implements Runnable
{
    private final PageLoader request;
    
    DataFetchTask(final PageLoader request) {
        this.request = request;
    }
    
    public void run() {
        try {
            try {
                if (this.request.kind == PageLoader.KIND_DEFAULT) {
                    this.request.content = PageLoader.downloadFrom(this.request, this.request.url);
                }
                else {
                    this.request.content = PageLoader.parseUrlFrom(this.request, this.request.url);
                }
            }
            catch (IOException ex) {
                // NO_DATA is the listener's only call for this request.
                this.request.listener.onDataLoaded("NO_DATA");
                return;
            }
            this.request.listener.onDataLoaded(this.request.content);
        }
        catch (Throwable t) {
            Agent.doLogException(t, 1090L);
        }
    }
}
