package unnamed;

import com.flurry.agent.Agent;

import java.io.IOException;

/**
 * Runs a PageLoader request off the UI thread and passes its content to the listener.
 */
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
                // After NO_DATA is reported, the listener is still called again below with
                // whatever content holds.
                this.request.listener.onDataLoaded("NO_DATA");
            }
            this.request.listener.onDataLoaded(this.request.content);
        }
        catch (Throwable t) {
            // Any other failure is logged with Agent and not reported to the listener.
            Agent.doLogException(t, 1090L);
        }
    }
}
