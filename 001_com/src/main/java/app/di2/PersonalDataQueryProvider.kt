package app.di2

import com.tencent.wehear.storage.PersonalDataBase
import app.di.ServiceKeys

class PersonalDataQueryProvider : (zq.a_2, wq.a_2) -> Any {

    /**
     * Shares the database bound under ServiceKeys.personalDatabase with the other DAO factories.
     */
    public override fun invoke(scoped: zq.a_2, it: wq.a_2): Any {
        return (scoped.b(
            PersonalDataBase::class,
            ServiceKeys.personalDatabase,
            null
        ) as PersonalDataBase).queryDao()
    }

    public companion object {
        public val instance: PersonalDataQueryProvider = PersonalDataQueryProvider()
    }
}
