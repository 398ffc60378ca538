/*
 * Declares the operations of one HTTP request and response exchange in OkHttp types: writing
 * request headers and a request body sink, reading response headers, body and trailers, and
 * cancelling.
 */
package unnamed

import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Sink

interface Exchange {
    fun responseHeadersStart()

    fun readResponseHeaders(expectContinue: Boolean): Response.Builder

    fun reportedContentLength(response: Response): Long

    fun openResponseBody(response: Response): ResponseBody?

    fun trailers(): Headers?

    fun noNewExchangesOnConnection()

    fun cancel()

    fun openRequestBody(request: Request, contentLength: Long): Sink

    fun writeRequestHeaders(request: Request)
}
