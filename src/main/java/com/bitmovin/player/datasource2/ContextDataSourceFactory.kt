package com.bitmovin.player.datasource2

import android.content.Context
import com.bitmovin.player.config.network.HttpRequestType
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.TransferListener

/**
 * [DataSource.Factory] for [ContextDataSource].
 *
 * @param transferListener An optional listener.
 * @param baseDataSourceFactory A [DataSource.Factory] to be used to create a base [DataSource] for
 *     [ContextDataSource].
 */
internal class ContextDataSourceFactory(
    context: Context,
    private val transferListener: TransferListener?,
    private val baseDataSourceFactory: DataSource.Factory,
) : ChunkDataSourceFactory {

    /**
     * Keeps only the application context, so a long-lived factory does not hold on to an Activity.
     */
    private val context: Context = context.applicationContext

    /**
     * @param context A context.
     * @param userAgent The User-Agent string that should be used when requesting remote data.
     * @param listener An optional listener.
     */
    constructor(
        context: Context,
        userAgent: String?,
        listener: TransferListener?,
    ) : this(
        context,
        listener,
        UserAgentProvider(
            userAgent,
            listener,
        ),
    )

    /**
     * This path never passes a request type to the base, even when the base factory is typed.
     */
    override fun createDataSource(): ContextDataSource =
        ContextDataSource(
            context,
            transferListener,
            baseDataSourceFactory.createDataSource(),
        )

    /**
     * The request type reaches the base only if it is a TypedHttpDataSourceFactory; otherwise it
     * is dropped and the result matches createDataSource.
     */
    override fun createForRequest(httpRequestType: HttpRequestType): DataSource {
        val baseDataSource =
            if (baseDataSourceFactory is TypedHttpDataSourceFactory) {
                baseDataSourceFactory.createHttpDataSource(httpRequestType)
            } else {
                baseDataSourceFactory.createDataSource()
            }

        return ContextDataSource(context, transferListener, baseDataSource)
    }
}
