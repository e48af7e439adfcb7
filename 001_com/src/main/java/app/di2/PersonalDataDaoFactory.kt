package app.di2

import com.tencent.wehear.storage.PersonalDataBase
import app.di.ServiceKeys

class PersonalDataDaoFactory : (zq.a_2, wq.a_2) -> Any {

    /**
     * Looks up the database by the ServiceKeys.personalDatabase qualifier, not by type alone.
     */
    public override fun invoke(scoped: zq.a_2, it: wq.a_2): Any {
        return (scoped.b(
            PersonalDataBase::class,
            ServiceKeys.personalDatabase,
            null
        ) as PersonalDataBase).personalDataDao()
    }
    public companion object {
        public val instance: PersonalDataDaoFactory = PersonalDataDaoFactory()
    }
}
