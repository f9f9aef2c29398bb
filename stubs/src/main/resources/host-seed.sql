-- Stand-in for the host's seed data: one customer, its administrator login with the roles the code checks, and the add-on rows.
-- customer and admin
MERGE INTO CustomerInfo (CUSTOMER_ID) KEY (CUSTOMER_ID) VALUES (1);
MERGE INTO AaaUser (USER_ID, FIRST_NAME) KEY (USER_ID) VALUES (1, 'admin');
MERGE INTO AaaLogin (LOGIN_ID, USER_ID, NAME, SCOPE, CUSTOMER_ID) KEY (LOGIN_ID) VALUES (1, 1, 'admin', 0, 1);
MERGE INTO AaaAccount (ACCOUNT_ID, LOGIN_ID) KEY (ACCOUNT_ID) VALUES (1, 1);
MERGE INTO AaaRole (ROLE_ID, NAME) KEY (ROLE_ID) VALUES (1, 'Common_Write'), (2, 'All_Managed_Computer'), (3, 'AppCtrl_Admin'),
	(4, 'DataEncryption_Admin'), (5, 'DeviceControlMgmt_Admin'), (6, 'DLP_Admin'), (7, 'AppCtrl_Read'), (8, 'DataEncryption_Read'),
	(9, 'DeviceControlMgmt_Read'), (10, 'DLP_Read'), (11, 'CA_Write');
MERGE INTO AaaAuthorizedRole (ACCOUNT_ID, ROLE_ID) KEY (ACCOUNT_ID, ROLE_ID) VALUES (1, 1), (1, 2), (1, 3), (1, 4), (1, 5), (1, 6), (1, 7), (1, 8), (1, 9), (1, 10);

-- add-ons
MERGE INTO AddOns (ADD_ON_ID, ADD_ON_NAME, ADDON_TYPE, ADDON_HANDLER_CLASS, ADDON_STATUS) KEY (ADD_ON_ID) VALUES
	(1, 'Security', 1, 'com.me.dc.server.addons.handler.SecurityAddonStandInHandler$Security', 1),
	(2, 'DeviceControl', 1, 'com.me.dc.server.addons.handler.SecurityAddonStandInHandler$DeviceControl', 1),
	(3, 'EndpointDLP', 1, 'com.me.dc.server.addons.handler.SecurityAddonStandInHandler$EndpointDLP', 1),
	(4, 'ApplicationControl', 1, 'com.me.dc.server.addons.handler.SecurityAddonStandInHandler$ApplicationControl', 1),
	(5, 'BitLocker', 1, 'com.me.dc.server.addons.handler.SecurityAddonStandInHandler$BitLocker', 1);
MERGE INTO MeApplicationAgent (APPLICATION_AGENT_ID, APPLICATION_AGENT_NAME, STATUS) KEY (APPLICATION_AGENT_ID) VALUES
	(2, 'DeviceControl', 1), (3, 'EndpointDLP', 1), (4, 'ApplicationControl', 1), (5, 'BitLocker', 1);
MERGE INTO AddonReportView (VIEW_ID, ADD_ON_NAME, VIEW_NAME) KEY (VIEW_ID) VALUES
	(201, 'DeviceControl', 'Device Audit'), (301, 'EndpointDLP', 'Data Leak Audit'), (401, 'ApplicationControl', 'Application Audit');
MERGE INTO AddonRole (ROLE_NAME, ADD_ON_NAME) KEY (ROLE_NAME) VALUES
	('DeviceControlMgmt_Admin', 'DeviceControl'), ('DeviceControlMgmt_Read', 'DeviceControl'), ('DLP_Admin', 'EndpointDLP'), ('DLP_Read', 'EndpointDLP'),
	('AppCtrl_Admin', 'ApplicationControl'), ('AppCtrl_Read', 'ApplicationControl'), ('DataEncryption_Admin', 'BitLocker'), ('DataEncryption_Read', 'BitLocker');
