package unnamed

interface Exchange {
    fun responseHeadersStart()

    fun readResponseHeaders(expectContinue: Boolean): Response.Builder

    fun reportedContentLength(response: Response): Long

    /**
     * May return null, so callers must handle a response without an opened body.
     */
    fun openResponseBody(response: Response): ResponseBody?

    fun trailers(): Headers?

    fun noNewExchangesOnConnection()

    fun cancel()

    fun openRequestBody(request: Request, contentLength: Long): RequestBodySink

    fun writeRequestHeaders(request: Request)
}
