/*
 * Registers the app's dependencies as Koin singletons on the given module: the Retrofit Api, its
 * OkHttpClient, and the SingleDefinitions lambdas.
 */
package app.di

import org.koin.core.module.Module

object AppModule {
    operator fun invoke(module: Module) {
        // Singles are built lazily, so Api can be declared before the OkHttpClient it asks for.
        module.single {
            ApiDefinition(this@single, it)
        }

        module.single {
            OkHttpDefinition(this@single, it)
        }

        module.single(definition = SingleDefinitions.repositoryDefinition)

        module.single(definition = SingleDefinitions.encryptionDefinition)

        module.single(definition = SingleDefinitions.networkDefinition)

        module.single(definition = SingleDefinitions.ipv4Definition)
    }
}
