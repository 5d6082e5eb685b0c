-- The tables that TableManager reads by fixed name: each view, and the columns it shows.
CREATE TABLE IF NOT EXISTS app_view_list (
	u_id INT PRIMARY KEY,
	app_view_name VARCHAR(100) NOT NULL,
	view_display_name VARCHAR(100),
	table_name VARCHAR(64) NOT NULL,
	is_depndent VARCHAR(1) NOT NULL DEFAULT '0',
	has_dependent TINYINT NOT NULL DEFAULT 0,
	dependent_view VARCHAR(20) NOT NULL DEFAULT '0',
	dependent_column VARCHAR(64) NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS app_view_columns (
	u_id INT AUTO_INCREMENT PRIMARY KEY,
	view_id INT NOT NULL,
	column_name VARCHAR(128) NOT NULL,
	column_display_name VARCHAR(100),
	column_type VARCHAR(20) DEFAULT 'text',
	`show` TINYINT NOT NULL DEFAULT 1,
	base_column VARCHAR(64),
	align VARCHAR(10) DEFAULT 'left',
	section VARCHAR(50),
	embeded_view VARCHAR(20),
	embed_table VARCHAR(64),
	embed_display_column VARCHAR(64),
	`order` INT NOT NULL DEFAULT 0
);
