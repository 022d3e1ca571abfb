package domainPackage;

// Lazily initialized holder for the UserPlane singleton
class UserPlaneHolder {

	private static final UserPlane instance = new UserPlane();

	private UserPlaneHolder() {
	}

	static UserPlane get() {
		return instance;
	}
}
