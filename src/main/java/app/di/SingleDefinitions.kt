/*
 * Holds the Koin definition lambdas that AppModule registers as singles; each takes the resolving
 * scope and pulls its constructor arguments from it.
 */
package app.di

import com.dev.core.data.remote.Api
import com.dev.core.domain.repository.MainRepository
import com.dev.core.utils.AESEncryption
import com.dev.core.utils.Ipv4All
import com.dev.core.utils.NetworkUtils
import com.google.firebase.database.FirebaseDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object SingleDefinitions {
    /**
     * The url String must be declared under the qualifier "url", and FirebaseDatabase must also be
     * registered, or the first resolution throws.
     */
    val repositoryDefinition = { scope: Scope, param: ParametersHolder ->
        MainRepository(
            scope.get<Api>(),
            scope.get<String>(named("url")),
            scope.get<AESEncryption>(),
            scope.get<FirebaseDatabase>(),
        )
    }
    /**
     * Key and IV are both String definitions told apart only by their qualifiers, so an
     * unqualified String would not match either.
     */
    val encryptionDefinition = { scope: Scope, param: ParametersHolder ->
        AESEncryption(
            scope.get<String>(named("key")),
            scope.get<String>(named("iv")),
        )
    }
    val networkDefinition = { _: Scope, _: ParametersHolder ->
        NetworkUtils()
    }
    val ipv4Definition = { _: Scope, _: ParametersHolder ->
        Ipv4All()
    }
}
